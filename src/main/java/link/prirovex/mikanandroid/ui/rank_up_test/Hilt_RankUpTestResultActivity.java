/*
 * Connects RankUpTestResultActivity to Hilt injection. A context listener registered in the
 * constructor calls inject(), and the public onCreate then links a saved-state holder for view
 * models. Both reach one ActivityComponentManager that getComponentManager() builds on first call.
 * onDestroy clears the holder when it was linked.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_RankUpTestResultActivity extends AppCompatActivity
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  // Generated Component related variables and methods.
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_RankUpTestResultActivity() {
    super();
    // Adding the listener this early makes it fire at the start of onCreate, so injected fields
    // are ready for subclass code after super.onCreate.
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private SavedStateHandleHolder activityComponentManager;

  private void injectIfNeeded() {
    // For an application that is not a GeneratedComponentManager this is skipped, the holder stays
    // null and the onDestroy cleanup is bypassed.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      this.activityComponentManager = getComponentManager().getSavedStateHandleHolder();
      if (this.activityComponentManager.isInvalid()) {
        this.activityComponentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is kept as the fallback for view models outside Hilt.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (activityComponentManager != null) {
      activityComponentManager.clear();
    }
  }

  public final ActivityComponentManager getComponentManager() {
    // The second check inside the lock stops two threads that both saw null from building separate
    // managers.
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
    // Injection happens once per instance; the cast fails unless this object is really a
    // RankUpTestResultActivity.
    if (!injected) {
      injected = true;
      ((RankUpTestResultActivityInjector) generatedComponent()).inject((RankUpTestResultActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
