/*
 * Wires dependency injection into the terms-of-service agreement activity. The constructor
 * registers a context-available listener, so inject() runs once the activity has a context.
 * inject() asks a lazily built ActivityComponentManager for the component and casts it to
 * AgreeTermsOfServiceActivityInjector to fill the activity's members. In onCreate, when the
 * application is itself a GeneratedComponentManager, the activity fetches the saved-state holder
 * and gives it creation extras if it is invalid. onDestroy clears that holder.
 */
package link.prirovex.mikanandroid.ui.terms_of_service;

import android.content.Context;
import android.os.Bundle;

import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivity;

/**
 * Base for AgreeTermsOfServiceActivity: injects members once and exposes the activity component
 * through generatedComponent().
 */
public abstract class AgreeTermsOfServiceBaseActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  // Obtained from the component manager in onCreate and released in onDestroy.
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder retainedComponentManager;

  /**
   * Written at most once, under componentLock; volatile so a thread reading it outside the lock
   * sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Plain boolean read and written only by inject().
   */
  private boolean injected = false;

  protected AgreeTermsOfServiceBaseActivity() {
    // Ties injection to the first moment the activity has a context rather than to a later
    // lifecycle call.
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

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory along, so ViewModel creation goes through the injection
    // library while keeping the default factory as its delegate.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Skipped when the application does not implement GeneratedComponentManager; retainedComponentManager then stays
   * null.
   */
  private void injectIfNeeded() {
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      retainedComponentManager = getComponentManager().getSavedStateHandleHolder();
      // Extras are supplied only while the holder reports invalid, so a holder that is already set
      // up is not overwritten.
      if (retainedComponentManager.isInvalid()) {
        retainedComponentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The check keeps onDestroy from failing when onCreate never set the holder.
    if (retainedComponentManager != null) {
      retainedComponentManager.clear();
    }
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    // The unsynchronised read skips the lock after the first call. The second read inside the lock
    // keeps two threads from both creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook; by default it builds a manager bound to this activity.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  // Runs only once, when a context first becomes available.
  protected void inject() {
    if (!injected) {
      // The flag is set before the injector call, so a later callback skips injection even if this
      // call throws.
      injected = true;
      ((AgreeTermsOfServiceActivityInjector) generatedComponent()).inject(dagger.hilt.internal.UnsafeCasts.<AgreeTermsOfServiceActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    // Goes through getComponentManager(), so the first call here also creates the manager.
    return getComponentManager().generatedComponent();
  }
}
