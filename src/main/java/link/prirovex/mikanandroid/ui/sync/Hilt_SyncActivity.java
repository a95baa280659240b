/*
 * Gives the sync screen Hilt's activity wiring. A lazily created component manager supplies the
 * activity component. View models come from Hilt's default factory, which wraps the platform one.
 * A saved-state holder is given the creation extras in onCreate and cleared in onDestroy.
 */
package link.prirovex.mikanandroid.ui.sync;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Hilt base of the sync screen, written as the glue of the built settings screen
 * (Hilt_SettingPreferencesActivity) is: its view model (four arguments) comes from the app's Hilt factory.
 */
public abstract class Hilt_SyncActivity extends AppCompatActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The platform factory is passed in as the delegate that Hilt's activity factory wraps.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The holder is only set up when the application is a Hilt component holder; otherwise it
    // stays null and onDestroy skips clearing it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManagerHolder) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are set only when the holder reports itself invalid, so a holder that already has
      // them keeps them.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field and the lock make sure only one manager is
    // created when two threads ask at once, and later reads skip the lock.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
