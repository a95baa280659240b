package link.prirovex.mikanandroid.ui.study_data;

import link.mikan.mikanandroid.ui.study_data.StudyDataFragment;

/**
 * The component from generatedComponent() is cast to this in StudyDataBaseFragment.inject.
 */
public interface StudyDataFragmentInjector {
  void inject(StudyDataFragment fragment);
}
