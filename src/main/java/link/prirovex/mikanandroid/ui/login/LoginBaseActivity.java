/*
 * Sets up Hilt injection for LoginActivity. Its constructor registers a listener that calls
 * inject() when the activity gets a context, and inject() injects once through the activity
 * component cast to LoginInjector. The component's ActivityComponentManager is made lazily under
 * double-checked locking. Its SavedStateHandleHolder receives the default view-model creation
 * extras in onCreate and is cleared in onDestroy.
 */
package link.prirovex.mikanandroid.ui.login;

import android.content.Context;
import android.os.Bundle;

import link.mikan.mikanandroid.ui.login.LoginActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LoginBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  private SavedStateHandleHolder viewModelComponentManager;
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  /**
   * Protected rather than package-private, so LoginActivity can extend it from its own package.
   */
  protected LoginBaseActivity() {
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
      // Only an invalid holder receives extras, so extras already present are left as they are.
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
      // Clears the holder's extras once the activity is destroyed. The null check covers the case
      // where onCreate never assigned the holder.
      viewModelComponentManager.clear();
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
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
      // The flag is set before the call, so only the first inject() reaches the component. The
      // casts throw ClassCastException if the component or this activity has the wrong type.
      injected = true;
      ((LoginInjector) generatedComponent()).injectActivity(UnsafeCasts.<LoginActivity>unsafeCast(this));
    }
  }
}
