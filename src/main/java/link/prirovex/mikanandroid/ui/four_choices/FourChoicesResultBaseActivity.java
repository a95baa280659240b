/*
 * Wires Hilt injection into a FourChoicesResultActivity. The constructor registers a listener that
 * runs inject() once a context is available, and inject() passes this activity to
 * injectResultActivity on the component cast to FourChoicesResultInjector. A lazily built
 * ActivityComponentManager owns that component and a SavedStateHandleHolder. onCreate fills the
 * holder with the default view-model creation extras and onDestroy clears it.
 */
package link.prirovex.mikanandroid.ui.four_choices;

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

public abstract class FourChoicesResultBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  private SavedStateHandleHolder viewModelComponentManager;
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  FourChoicesResultBaseActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private void initViewModelExtras() {
    if (getApplication() instanceof GeneratedComponentManager) {
      viewModelComponentManager = getComponentManager().getSavedStateHandleHolder();
      // Extras are written only while the holder reports invalid, so a holder that already has
      // extras keeps them.
      if (viewModelComponentManager.isInvalid()) {
        viewModelComponentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the platform factory so Hilt can create its view models, keeping the platform factory
    // as the fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViewModelExtras();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (viewModelComponentManager != null) {
      viewModelComponentManager.clear();
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile read skips the lock once a manager exists, and the
    // second check keeps racing threads from creating two.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first, so repeated calls do nothing. The casts fail with
      // ClassCastException if the component is not a FourChoicesResultInjector or this is not a
      // FourChoicesResultActivity.
      injected = true;
      ((FourChoicesResultInjector) generatedComponent()).injectResultActivity(UnsafeCasts.<FourChoicesResultActivity>unsafeCast(this));
    }
  }
}
