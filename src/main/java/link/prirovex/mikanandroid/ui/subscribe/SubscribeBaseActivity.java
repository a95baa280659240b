package link.prirovex.mikanandroid.ui.subscribe;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Base for the subscribe screen that injects its members once a context is available, before
 * subclass onCreate code.
 */
public abstract class SubscribeBaseActivity extends AppCompatActivity implements
        ma.b_2 {
  // Generated Component holder class
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  SubscribeBaseActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    // Added from the constructor so injection happens within super.onCreate.
    addOnContextAvailableListener(new e.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedStateHandleHolder() {
    // A holder is created only when the application is a component holder; otherwise the field
    // stays null.
    if (getApplication() instanceof ma.b_2) {
      savedStateHandleHolder = getComponentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ja.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skips cleanup when no holder was made.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  public final ActivityComponentManager getComponentManager() {
    // Lazily built once; the volatile field plus the locked recheck stop two threads from creating
    // separate managers.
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
    // Makes repeat calls no-ops.
    if (!injected) {
      injected = true;
      SubscribeActivityInjector injector = ((SubscribeActivityInjector) y());
      // Throws unless the concrete class is SubscribeActivity.
      SubscribeActivity activity = ((SubscribeActivity) ma.d_2.a(this));
      injector.inject(activity);
    }
  }

  @Override
  public final Object y() {
    return getComponentManager().y();
  }
}
