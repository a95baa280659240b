package link.prirovex.mikanandroid.ui.prirovex_free_trial;

import link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity;

// Implemented by the generated component to inject PrirovexFreeTrialExpiredNoticeActivity.
public interface FreeTrialActivityInjector {
  /**
   * Called once per activity instance, from FreeTrialActivityBase.injectActivity.
   */
  void injectFreeTrialActivity(PrirovexFreeTrialExpiredNoticeActivity activity);
}
