/*
 * Declares the single callback a component uses to inject a WebForSchoolExamActivity.
 */
package link.prirovex.mikanandroid.ui.for_school;

import link.mikan.mikanandroid.ui.for_school.WebForSchoolExamActivity;

public interface WebForSchoolExamInjector {
  void injectActivity(WebForSchoolExamActivity webForSchoolExamActivity);
}
