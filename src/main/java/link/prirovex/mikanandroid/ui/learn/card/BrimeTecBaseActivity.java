/*
 * Attaches Hilt injection to a BrimeTecActivity. A context-available listener added in the
 * constructor calls inject(), which sets a once-only flag and injects through the activity
 * component cast to BrimeTecInjector. The ActivityComponentManager behind that component is
 * created on first use under a lock. Its SavedStateHandleHolder gets view-model creation extras in
 * onCreate and is cleared in onDestroy.
 */
package link.prirovex.mikanandroid.ui.learn.card;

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

public abstract class BrimeTecBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  private SavedStateHandleHolder viewModelComponentManager;
  /**
   * Volatile, so a thread that reads it without the lock in getComponentManager sees a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  BrimeTecBaseActivity() {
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
    // Runs after super.onCreate. It is skipped entirely when the application is not a component
    // manager, which leaves the holder null.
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
    // Overridable factory, reached at most once per instance through getComponentManager.
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Marked before injecting, so a second call is a no-op. A component without
      // BrimeTecInjector, or an instance that is not a BrimeTecActivity, fails with
      // ClassCastException.
      injected = true;
      ((BrimeTecInjector) generatedComponent()).injectActivity(UnsafeCasts.<BrimeTecActivity>unsafeCast(this));
    }
  }
}
