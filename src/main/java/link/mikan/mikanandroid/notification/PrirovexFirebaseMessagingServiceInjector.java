/*
 * Hilt_PrirovexFirebaseMessagingService casts its generated component to this type to inject the
 * service.
 */
package link.mikan.mikanandroid.notification;

// Injector for PrirovexFirebaseMessagingService.
public interface PrirovexFirebaseMessagingServiceInjector {
  void inject(PrirovexFirebaseMessagingService service);
}
