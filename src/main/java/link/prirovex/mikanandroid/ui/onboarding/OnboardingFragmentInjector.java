package link.prirovex.mikanandroid.ui.onboarding;

import link.mikan.mikanandroid.ui.onboarding.ReminderTimeFragment;

// Implemented by the generated component to inject ReminderTimeFragment.
public interface OnboardingFragmentInjector {
  /**
   * Called once per fragment instance, from OnboardingFragmentBase.injectFragment.
   */
  void injectOnboardingFragment(ReminderTimeFragment fragment);
}
