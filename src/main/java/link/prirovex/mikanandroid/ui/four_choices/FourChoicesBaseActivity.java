/*
 * Hooks Hilt dependency injection into a FourChoicesActivity. A listener registered in the
 * constructor calls inject() once a context exists, and inject() injects through the activity
 * component cast to FourChoicesInjector. The component's manager is built lazily, once per
 * instance. That manager also supplies the SavedStateHandleHolder, which onCreate fills with
 * view-model extras and onDestroy clears.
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

public abstract class FourChoicesBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  /**
   * Stays null when the application is not a component manager, which is why onDestroy checks it.
   */
  private SavedStateHandleHolder viewModelComponentManager;
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  FourChoicesBaseActivity() {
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
      if (viewModelComponentManager.isInvalid()) {
        viewModelComponentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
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
    // Double-checked locking on a volatile field: after the first call no lock is taken, and two
    // racing threads still create only one manager.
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
      // The flag is set before injecting, so later calls do nothing. The casts throw
      // ClassCastException if the component does not implement FourChoicesInjector or this is not
      // a FourChoicesActivity.
      injected = true;
      ((FourChoicesInjector) generatedComponent()).injectActivity(UnsafeCasts.<FourChoicesActivity>unsafeCast(this));
    }
  }
}
