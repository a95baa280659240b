package link.prirovex.mikanandroid.ui.for_school;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import ma.b_2;
import ma.d_2;

/**
 * Base activity that injects through an activity-scoped component manager once a context becomes
 * available.
 */
public abstract class ForSchoolHiltActivity extends AppCompatActivity implements b_2 {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  private boolean injected = false;

  /**
   * Adds a callback to inject the dependencies once the context is available.
   */
  private void addInjectionListener() {
    // Injection runs from the context-available callback, which fires during onCreate and before
    // subclass code that uses injected fields.
    addOnContextAvailableListener(new e.b_2() {
        @Override
        public void a(Context context) {
          inject();
        }
      });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking on a volatile field, so the manager is created only once across
    // threads.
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
    // The flag guards against injecting twice if the callback fires more than once.
    if (!injected) {
      injected = true;
      ((WebForSchoolExamInjector) y()).injectActivity((WebForSchoolExamActivity) d_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ja.a_2.a(this,super.getDefaultViewModelProviderFactory()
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
    // The holder is null when the application check in injectIfNeeded failed, so it is released
    // only if it was set.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  private void injectIfNeeded() {
    // Component setup proceeds only when the application itself implements the component
    // interface.
    if (getApplication() instanceof b_2) {
      SavedStateHandleHolder savedStateHandleHolder = componentManager().b();
      this.savedStateHandleHolder = savedStateHandleHolder;
      // Creation extras are supplied only when the holder reports it needs them.
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object y() {
    return componentManager().y();
  }

  ForSchoolHiltActivity() {
    super();
    // Registered in the constructor so the listener is in place before onCreate can trigger it.
    addInjectionListener();

  }
}
