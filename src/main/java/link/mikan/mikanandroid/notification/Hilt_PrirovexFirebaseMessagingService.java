/*
 * Gives the messaging service its injected fields in onCreate, before the superclass's onCreate
 * runs. The service-scoped component comes from a ServiceComponentManager that is created lazily
 * on first request and then reused. generatedComponent forwards to that manager, and
 * injectIfNeeded casts the component to PrirovexFirebaseMessagingServiceInjector.
 */
package link.mikan.mikanandroid.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PrirovexFirebaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_PrirovexFirebaseMessagingService() {
  }

  @Override
  public void onCreate() {
    injectIfNeeded();
    super.onCreate();
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecked inside the lock so that racing callers create only one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before the call, so a second injectIfNeeded does nothing.
      injected = true;
      ((PrirovexFirebaseMessagingServiceInjector) generatedComponent()).inject((PrirovexFirebaseMessagingService) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
