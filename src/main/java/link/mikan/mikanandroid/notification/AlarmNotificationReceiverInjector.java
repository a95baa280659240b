/*
 * Hilt_AlarmNotificationReceiver casts its generated component to this type to inject the
 * receiver.
 */
package link.mikan.mikanandroid.notification;

// Injector for AlarmNotificationReceiver.
public interface AlarmNotificationReceiverInjector {
  void inject(AlarmNotificationReceiver receiver);
}
