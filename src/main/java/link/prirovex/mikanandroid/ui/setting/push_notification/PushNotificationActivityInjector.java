package link.prirovex.mikanandroid.ui.setting.push_notification;

/**
 * The object from generatedComponent() must implement this for the cast in inject to succeed.
 */
public interface PushNotificationActivityInjector {
  void inject(PushNotificationManagerActivity activity);
}
