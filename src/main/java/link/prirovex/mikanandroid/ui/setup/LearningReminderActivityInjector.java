package link.prirovex.mikanandroid.ui.setup;

/**
 * The component from y() is cast to this in LearningReminderBaseActivity.inject.
 */
public interface LearningReminderActivityInjector {
  void inject(LearningReminderActivity activity);
}
