/*
 * Base activity that connects to Hilt dependency injection. The constructor registers a listener
 * that calls inject() once a context is available. inject() guards with a flag, so the component's
 * injectActivity runs at most once per instance. The component manager is created lazily under a
 * lock and supplies the generated component. onCreate takes the saved-state holder from the
 * manager when the application is itself a component manager, and onDestroy clears that holder.
 * View models are created through Hilt's activity factory, which wraps the default factory.
 */
package link.prirovex.mikanandroid.ui.for_school;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import link.mikan.mikanandroid.ui.for_school.WebForSchoolExamActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ForSchoolHiltActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the double-checked lock in componentManager() never hands another thread a
   * reference that is only partly built.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  private boolean injected = false;

  /**
   * Adds a callback to inject the dependencies once the context is available.
   */
  private void addInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
          inject();
        }
      });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injection call, so a repeated context callback skips injection
      // instead of running it twice.
      injected = true;
      ((WebForSchoolExamInjector) generatedComponent()).injectActivity((WebForSchoolExamActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this,super.getDefaultViewModelProviderFactory()
 );
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @CallSuper
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The holder stays null when the application is not a component manager, because
    // injectIfNeeded assigns it only in that branch.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      this.savedStateHandleHolder = savedStateHandleHolder;
      // Extras are seeded only when the holder reports itself invalid, using this activity's
      // default view model creation extras.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ForSchoolHiltActivity() {
    super();
    addInjectionListener();

  }
}
