package link.prirovex.mikanandroid.ui.book_detail;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import ma.b_2;

/**
 * Base for BookAchievementActivity that sets up Hilt: builds the activity component and injects
 * the activity before it is used.
 */
public abstract class BookAchievementActivityBase extends AppCompatActivity implements b_2 {
  private volatile ActivityComponentManager component;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder componentManager;

  private boolean injected = false;

  /**
   * Registering here means the listener is in place before the activity gets a context, so
   * injection runs ahead of onCreate.
   */
  BookAchievementActivityBase() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new e.b_2() {
      @Override
      public void a(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * Only runs when the Application also implements b_2; otherwise componentManager stays null and
   * onDestroy skips its cleanup.
   */
  private void initComponentManager() {
    if (getApplication() instanceof b_2) {
      componentManager = getComponent().b();
      // Extras are set only when b() returns true on the holder.
      if (componentManager.b()) {
        componentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models created for this activity can go through the
    // component.
    return ja.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, so the context listener has already injected by the time the
    // holder is fetched.
    super.onCreate(savedInstanceState);
    initComponentManager();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the Application is not b_2 and initComponentManager never assigned a holder.
    if (componentManager != null) {
      componentManager.a();
    }
  }

  /**
   * Lazily creates the component manager, at most once.
   */
  public final ActivityComponentManager getComponent() {
    // The volatile field plus a second check under componentLock means concurrent first callers
    // get one shared instance.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponent();
        }
      }
    }
    return component;
  }

  /**
   * Subclasses may override to supply a different manager; getComponent calls it at most once.
   */
  protected ActivityComponentManager createComponent() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects this activity once, when its context becomes available.
   */
  protected void injectIfNeeded() {
    // The flag is set before the call, so a second context-available event does not inject again,
    // even if injection throws.
    if (!injected) {
      injected = true;
      ((BookAchievementActivityInjector) y()).injectBookAchievementActivity((BookAchievementActivity) ma.d_2.a(this));
    }
  }

  /**
   * Every call goes through getComponent, so it creates the component on first use.
   */
  @Override
  public final Object y() {
    return getComponent().y();
  }
}
