package link.prirovex.mikanandroid.ui.terms_of_service;

import android.content.Context;
import android.os.Bundle;

/**
 * Base for AgreeTermsOfServiceActivity: injects members once and exposes the activity component
 * through y().
 */
public abstract class AgreeTermsOfServiceBaseActivity extends androidx.appcompat.app.AppCompatActivity implements ma.b_2 {
  // Obtained from the component manager in onCreate and released in onDestroy.
  private dagger.hilt.android.internal.managers.h_2 retainedComponentManager;

  /**
   * Volatile so the double-checked creation in getComponentManager publishes a fully built manager
   * to other threads.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object componentLock = new Object();

  /**
   * Guards inject() so later context callbacks do not inject a second time.
   */
  private boolean injected = false;

  AgreeTermsOfServiceBaseActivity() {
    // Registered in the constructor so injection happens before onCreate can use injected members.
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
    return ja.a_2.a(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Skipped when the application does not implement ma.b_2; retainedComponentManager then stays
   * null.
   */
  private void injectIfNeeded() {
    if (getApplication() instanceof ma.b_2) {
      retainedComponentManager = getComponentManager().b();
      if (retainedComponentManager.b()) {
        retainedComponentManager.c(getDefaultViewModelCreationExtras());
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
    // Null when onCreate took no retained manager, so there is nothing to release.
    if (retainedComponentManager != null) {
      retainedComponentManager.a();
    }
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Checked again inside the lock so two racing callers create only one manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  // Runs only once, when a context first becomes available.
  protected void inject() {
    // The flag is set before injecting, so a re-entrant call does not inject twice.
    if (!injected) {
      injected = true;
      ((AgreeTermsOfServiceActivityInjector) y()).inject((AgreeTermsOfServiceActivity) ma.d_2.a(this));
    }
  }

  @Override
  public final Object y() {
    return getComponentManager().y();
  }
}
