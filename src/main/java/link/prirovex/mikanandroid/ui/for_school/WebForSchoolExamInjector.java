package link.prirovex.mikanandroid.ui.for_school;

/**
 * Implemented by the injection component so that an exam activity can receive its dependencies.
 */
public interface WebForSchoolExamInjector {
  void injectActivity(WebForSchoolExamActivity webForSchoolExamActivity);
}
