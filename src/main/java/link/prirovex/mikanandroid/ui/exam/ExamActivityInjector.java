/*
 * ExamBaseActivity casts its generated component to this to inject ExamActivity.
 */
package link.prirovex.mikanandroid.ui.exam;

public interface ExamActivityInjector {
  void injectExamActivity(ExamActivity examActivity);
}
