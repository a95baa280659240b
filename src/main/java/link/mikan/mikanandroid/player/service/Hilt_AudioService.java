package link.mikan.mikanandroid.player.service;

import androidx.media3.session.b5_2;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import ma.b_2;
import ma.d_2;

/**
 * Injects fields in onCreate and builds its component manager lazily on first use.
 */
public abstract class Hilt_AudioService extends b5_2 implements b_2 {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AudioService() {
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Flag set before injecting, so an injection failure is not retried.
      injected = true;
      ((AudioServiceInjector) y()).inject((AudioService) d_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate so the base service sees populated fields.
    inject();
    super.onCreate();
  }

  @Override
  public final Object y() {
    return componentManager().y();
  }

  public final ServiceComponentManager componentManager() {
    // Double-checked on the volatile field, so only one manager is ever created.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
