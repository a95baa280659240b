/*
 * Base activity that injects a SubscribeActivity from a Hilt activity component. The constructor
 * adds a context-available listener whose call to inject casts generatedComponent() to
 * SubscribeActivityInjector. componentManager() lazily creates the shared
 * ActivityComponentManager. onCreate asks that manager for a SavedStateHandleHolder, filling in
 * default creation extras when the holder is invalid, and onDestroy clears the holder if it was
 * set.
 */
package link.prirovex.mikanandroid.ui.subscribe;

import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class SubscribeBaseActivity extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Generated Component holder class
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Public, so subclasses outside this package can extend it. The injection listener is registered
   * before any context is attached.
   */
  public SubscribeBaseActivity() {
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
    // When the application is not a component holder, no holder is fetched and the field stays
    // null.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManagerHolder) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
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
   * Double-checked locking with a volatile field yields one manager even when the first calls come
   * from several threads.
   */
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

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    // The flag is set first, so only the first call injects, and a ClassCastException from the
    // cast below is not retried.
    if (!injected) {
      injected = true;
      SubscribeActivityInjector injector = ((SubscribeActivityInjector) generatedComponent());
      // The explicit cast checks the runtime type; unsafeCast alone does not.
      SubscribeActivity activity = ((SubscribeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      injector.inject(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
