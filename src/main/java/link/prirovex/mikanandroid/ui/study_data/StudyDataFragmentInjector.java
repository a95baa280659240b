package link.prirovex.mikanandroid.ui.study_data;

/**
 * The component from y() is cast to this in StudyDataBaseFragment.inject.
 */
public interface StudyDataFragmentInjector {
  void inject(StudyDataFragment fragment);
}
