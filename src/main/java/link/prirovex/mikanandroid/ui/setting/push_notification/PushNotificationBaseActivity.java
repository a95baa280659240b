/*
 * Base activity that wires a PushNotificationManagerActivity to a Hilt activity component. A
 * context-available listener registered in the constructor triggers inject, which casts
 * generatedComponent() to PushNotificationActivityInjector and hands it this activity. The
 * ActivityComponentManager is built lazily, once, and is shared by injection and by the
 * SavedStateHandleHolder lookup in onCreate. onDestroy releases that holder.
 */
package link.prirovex.mikanandroid.ui.setting.push_notification;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class PushNotificationBaseActivity extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Generated Component holder class
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  PushNotificationBaseActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    // ComponentActivity dispatches these listeners inside its own onCreate, so fields are injected
    // before a subclass's code after super.onCreate runs.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedStateHandleHolder() {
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
   * A volatile field plus a second null check under the lock gives one manager per activity, even
   * if two threads race on first use.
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
    // This guards against a second injection. The flag flips before generatedComponent() is
    // called, so a failing cast is not retried.
    if (!injected) {
      injected = true;
      PushNotificationActivityInjector injector = ((PushNotificationActivityInjector) generatedComponent());
      PushNotificationManagerActivity activity = ((PushNotificationManagerActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      injector.inject(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
