/*
 * Base activity that injects a LearningReminderActivity through a Hilt activity component.
 * Injection is triggered by a context-available listener added in the constructor; inject casts
 * the component to LearningReminderActivityInjector. componentManager() creates and caches the
 * ActivityComponentManager that inject and onCreate both use. onCreate takes the
 * SavedStateHandleHolder from it, and onDestroy clears that holder.
 */
package link.prirovex.mikanandroid.ui.setup;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class LearningReminderBaseActivity extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Generated Component holder class
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  LearningReminderBaseActivity() {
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
    // Only an application that is a component holder yields a holder; otherwise the field stays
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
    // This runs after super.onCreate, so the context listener has already injected the activity
    // when the holder is fetched.
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The field is null when the application check in onCreate failed, so clear is skipped.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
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

  /**
   * Subclasses can override this. componentManager() caches the first non-null result, so in
   * normal use it is called once.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      LearningReminderActivityInjector injector = ((LearningReminderActivityInjector) generatedComponent());
      // unsafeCast performs no check of its own, but the explicit cast to LearningReminderActivity
      // throws if this object is of another type.
      LearningReminderActivity activity = ((LearningReminderActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      injector.inject(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
