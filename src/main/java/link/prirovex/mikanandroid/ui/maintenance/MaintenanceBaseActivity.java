/*
 * Connects Hilt injection to a MaintenanceActivity. A constructor-registered listener triggers
 * inject() once a context is available, and inject() injects a single time through the activity
 * component cast to MaintenanceInjector. The ActivityComponentManager holding that component is
 * created on first use. It also provides the SavedStateHandleHolder that receives view-model
 * creation extras in onCreate and is cleared in onDestroy.
 */
package link.prirovex.mikanandroid.ui.maintenance;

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

public abstract class MaintenanceBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  /**
   * Assigned only in initViewModelExtras, and only if the application is a component manager;
   * otherwise it stays null, hence the check in onDestroy.
   */
  private SavedStateHandleHolder viewModelComponentManager;
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  MaintenanceBaseActivity() {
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
    // Lets Hilt create view models for this activity, falling back to the platform factory.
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
    // The outer check skips locking once the field is set. The inner check under the lock stops
    // two threads that both saw null from creating two managers.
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
      // Set before injecting, so repeat calls are no-ops. A ClassCastException follows if the
      // component lacks MaintenanceInjector or this is not a MaintenanceActivity.
      injected = true;
      ((MaintenanceInjector) generatedComponent()).injectActivity(UnsafeCasts.<MaintenanceActivity>unsafeCast(this));
    }
  }
}
