package link.prirovex.mikanandroid.ui.onboarding;

// Implemented by the generated component to inject OnboardingActivity.
public interface OnboardingActivityInjector {
  /**
   * Called once per activity instance, from OnboardingActivityBase.injectActivity.
   */
  void injectOnboardingActivity(OnboardingActivity activity);
}
