/*
 * Gives DebugMenuActivity one-time Hilt injection and owns its component manager. A listener added
 * in the constructor injects once the context is available. onCreate then supplies view-model
 * creation extras to the saved state handle holder, and onDestroy clears it. The lazily built
 * manager serves generatedComponent and the holder lookup.
 */
package link.prirovex.mikanandroid.ui.debug;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import link.mikan.mikanandroid.ui.home.menus.setting.DebugMenuActivity;

public abstract class DebugBaseActivity extends AppCompatActivity implements GeneratedComponentManager {
  /**
   * Protected, so subclasses outside this package can extend it.
   */
  protected DebugBaseActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Called from ComponentActivity.onCreate through androidx's context-aware helper, so
        // injection finishes inside super.onCreate and before injectIfNeeded.
        injectDebugActivity();
      }
    });
  }

  private void injectIfNeeded() {
    // Hands the view model creation extras to the saved state handle holder when it needs them.
    if (getApplication() instanceof GeneratedComponentManager) {
    // Stored so onDestroy can clear it; if the application is not a GeneratedComponentManager the
    // field stays null and clearing is skipped.
    activityComponentManager = getComponentManager().getSavedStateHandleHolder();
    if (activityComponentManager.isInvalid()) {
      activityComponentManager.setExtras(getDefaultViewModelCreationExtras());
    }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (activityComponentManager != null) {
    activityComponentManager.clear();
    }
  }

  /**
   * Volatile: the unlocked first read in getComponentManager must see a fully constructed manager
   * written by another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked under componentLock: if threads A and B both pass the outer null test, A
        // creates the manager and B, entering after A, reuses it.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager {@link ActivityComponentManager}. Subclasses can override if they wish to create in a different way.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private SavedStateHandleHolder activityComponentManager;

  protected void injectDebugActivity() {
    // The generated component is expected to implement the injector for this activity.
    if (!injected) {
    // Flipped before injecting, so later calls skip even if injection threw. The component must
    // implement DebugActivityInjector and this must be a DebugMenuActivity, or a
    // ClassCastException results.
    injected = true;
    ((DebugActivityInjector) generatedComponent())
        .injectDebugActivity(
            ((DebugMenuActivity) UnsafeCasts.unsafeCast(this))
    );
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  private boolean injected = false;
}
