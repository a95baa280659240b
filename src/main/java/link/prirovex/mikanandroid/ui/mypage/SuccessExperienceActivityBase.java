/*
 * Lets an AppCompat activity be injected once as a SuccessExperienceActivity and get ViewModels
 * from the Hilt factory. A context-available listener added in the constructor calls
 * injectActivity during super.onCreate. onCreate then obtains the SavedStateHandleHolder, which
 * onDestroy clears. componentManager lazily creates the ActivityComponentManager behind
 * generatedComponent and the holder.
 */
package link.prirovex.mikanandroid.ui.mypage;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import link.mikan.mikanandroid.ui.mypage.SuccessExperienceActivity;

// Injection is triggered from the context-available callback via injectActivity().
public abstract class SuccessExperienceActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Written once under componentLock; volatile so the unlocked read in componentManager sees a
   * complete object.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  private SavedStateHandleHolder viewModelComponentManager;
  /**
   * Stops a second context-available callback from injecting again.
   */
  private boolean injected = false;

  public SuccessExperienceActivityBase() {
    // The listener has to be in place before onCreate dispatches context availability, hence
    // registration here.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  /**
   * Does nothing unless the application also implements GeneratedComponentManagerHolder, so viewModelComponentManager stays
   * null and onDestroy skips its cleanup.
   */
  private void injectViewModelIfNeeded() {
    if (!(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManagerHolder)) {
      return;
    }
    viewModelComponentManager = componentManager().getSavedStateHandleHolder();
    if (viewModelComponentManager.isInvalid()) {
      viewModelComponentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps super's factory so ViewModels are created through the Hilt activity factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // super.onCreate has already fired the listener, so injection precedes the holder setup.
    injectViewModelIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (viewModelComponentManager != null) {
      viewModelComponentManager.clear();
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked: the re-check inside componentLock prevents two racing threads from each
    // creating a manager.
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

  protected void injectActivity() {
    // Flagging before the call means a failing injection is not retried; a subclass other than
    // SuccessExperienceActivity fails the cast with ClassCastException.
    if (!injected) {
      injected = true;
      ((SuccessExperienceInjector) generatedComponent()).injectSuccessExperienceActivity((SuccessExperienceActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
