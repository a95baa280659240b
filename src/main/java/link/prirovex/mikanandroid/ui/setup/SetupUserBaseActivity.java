/*
 * Base activity that injects a SetupUserActivity through a Hilt activity component. It implements
 * GeneratedComponentManager<Object> directly, and its lazy accessor is named getComponentManager.
 * A context-available listener added in the constructor calls inject once, casting the component
 * to SetupUserActivityInjector. onCreate obtains a SavedStateHandleHolder from the same manager
 * when the application qualifies, and onDestroy clears that holder.
 */
package link.prirovex.mikanandroid.ui.setup;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import link.mikan.mikanandroid.ui.setup.SetupUserActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class SetupUserBaseActivity extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManager<Object> {
  // Generated Component holder class
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Protected, so a subclass in another package can call it. The listener is registered before the
   * activity receives a context.
   */
  protected SetupUserBaseActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedStateHandleHolder() {
    // The holder stays null unless the application implements GeneratedComponentManager, and
    // onDestroy relies on that null.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  /**
   * The manager is created at most once per activity: the volatile read skips the lock after
   * creation, and the inner check stops a racing second creation.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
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
      injected = true;
      SetupUserActivityInjector injector = ((SetupUserActivityInjector) generatedComponent());
      // The type argument sets the target of the unchecked cast. The assignment still checks the
      // type at runtime, so an object of another class fails here with ClassCastException.
      SetupUserActivity activity = dagger.hilt.internal.UnsafeCasts.<SetupUserActivity>unsafeCast(this);
      injector.inject(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
