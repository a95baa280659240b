package link.prirovex.mikanandroid.ui.mypage;

import link.mikan.mikanandroid.ui.mypage.SuccessExperienceActivity;

// Implemented by the generated component to inject SuccessExperienceActivity.
public interface SuccessExperienceInjector {
  /**
   * Called once per activity instance, from SuccessExperienceActivityBase.injectActivity.
   */
  void injectSuccessExperienceActivity(SuccessExperienceActivity activity);
}
