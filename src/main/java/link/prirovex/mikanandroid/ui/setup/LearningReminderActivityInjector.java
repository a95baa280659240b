package link.prirovex.mikanandroid.ui.setup;

/**
 * The component from generatedComponent() is cast to this in LearningReminderBaseActivity.inject.
 */
public interface LearningReminderActivityInjector {
  void inject(LearningReminderActivity activity);
}
