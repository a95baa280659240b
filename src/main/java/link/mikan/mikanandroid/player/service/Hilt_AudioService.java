/*
 * Base media-session service that injects its subclass's fields once, in onCreate, ahead of
 * MediaSessionService's own onCreate. The component comes from a ServiceComponentManager that is
 * built lazily under a lock and reused afterward. createComponentManager is protected, so a
 * subclass can supply a different manager.
 */
package link.mikan.mikanandroid.player.service;

import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import link.prirovex.mikanandroid.player.service.AudioService;

public abstract class Hilt_AudioService extends MediaSessionService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  protected Hilt_AudioService() {
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first, so later inject calls return at once.
      injected = true;
      ((AudioServiceInjector) generatedComponent()).inject((AudioService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so fields such as the player are set before the
    // superclass's creation work runs.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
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
