/*
 * Base activity that injects a NicknameEditActivity from a Hilt activity component. The
 * constructor registers a context-available listener that calls inject, which casts
 * generatedComponent() to NicknameEditActivityInjector and passes this activity to it.
 * componentManager() lazily builds one ActivityComponentManager, which both injection and the
 * saved-state holder lookup in onCreate read from. onDestroy clears that holder if one was
 * obtained.
 */
package link.prirovex.mikanandroid.ui.setting.nickname;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class NicknameBaseActivity extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Generated Component holder class
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it. The listener is added here so
   * it is in place before the activity's context becomes available.
   */
  NicknameBaseActivity() {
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

  /**
   * The field stays null when the application is not a component holder, which is why onDestroy
   * checks for null. Extras are supplied only while the holder reports itself invalid.
   */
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
   * Double-checked locking on a volatile field means concurrent first callers all get the same
   * manager, and later calls skip the lock.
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
    // The flag is set before the cast, so a repeated listener call does nothing, and a cast that
    // throws is not attempted again.
    if (!injected) {
      injected = true;
      NicknameEditActivityInjector injector = ((NicknameEditActivityInjector) generatedComponent());
      NicknameEditActivity activity = ((NicknameEditActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      injector.inject(activity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
