package link.mikan.mikanandroid.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import ja.a_2;

import ma.b_2;
import ma.d_2;

/**
 * Injects when the context becomes available, then in onCreate links saved-state handling to the
 * view-model creation extras.
 */
public abstract class Hilt_HomeActivity extends AppCompatActivity implements b_2 {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  private boolean injected = false;

  Hilt_HomeActivity() {
    // The listener is registered in the constructor so it is already in place when the context
    // first becomes available.
    registerOnContextAvailableListener();
  }

  private void registerOnContextAvailableListener() {
    addOnContextAvailableListener(new e.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  private void injectIfNeeded() {
    // The saved-state holder is set up only when the application is itself a component holder;
    // otherwise it stays null.
    if (getApplication() instanceof b_2) {
      SavedStateHandleHolder holder = componentManager().b();
      savedStateHandleHolder = holder;
      // The creation extras are passed in only when the holder reports it needs them.
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs after super.onCreate, so the default view-model creation extras are available.
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate skipped setup, so the cleanup call is guarded.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  @Override
  public final Object y() {
    return componentManager().y();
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

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so injection runs at most once even if it throws.
      injected = true;
      ((HomeActivityInjector) y()).inject((HomeActivity) d_2.a(this));
    }
  }
}
