/*
 * Base activity that joins a Hilt activity component to the activity and injects it once. The
 * constructor registers a context-available listener, so injectIfNeeded runs as soon as a context
 * exists. That call uses the component from the lazily created ActivityComponentManager and passes
 * it through ChapterAchievementActivityInjector. onCreate then takes the saved-state holder from
 * the same manager, and onDestroy clears it.
 */
package link.prirovex.mikanandroid.ui.book_detail;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementActivity;

public abstract class ChapterAchievementActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager component;

  private final Object componentLock = new Object();

  /**
   * Holds the SavedStateHandleHolder obtained through getComponent; it is null until onCreate, and
   * it stays null when the Application is not a GeneratedComponentManager.
   */
  private SavedStateHandleHolder componentManager;

  /**
   * Set before the injector call, so repeated context callbacks inject only once.
   */
  private boolean injected = false;

  protected ChapterAchievementActivityBase() {
    // Registered in the constructor so that the listener is in place before the activity's context
    // becomes available.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * Only runs when the Application also implements GeneratedComponentManager; otherwise componentManager stays null and
   * onDestroy skips its cleanup.
   */
  private void initComponentManager() {
    if (getApplication() instanceof GeneratedComponentManager) {
      componentManager = getComponent().getSavedStateHandleHolder();
      // The default creation extras go only to a holder that reports itself invalid.
      if (componentManager.isInvalid()) {
        componentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that view models can be created through the Hilt component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponentManager();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (componentManager != null) {
      componentManager.clear();
    }
  }

  /**
   * Lazily creates the component manager, at most once.
   */
  public final ActivityComponentManager getComponent() {
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          // The inner check under the lock keeps concurrent first calls from creating two
          // managers.
          component = createComponent();
        }
      }
    }
    return component;
  }

  protected ActivityComponentManager createComponent() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects this activity once, when its context becomes available.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ChapterAchievementActivityInjector) generatedComponent()).injectChapterAchievementActivity((ChapterAchievementActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    // The component returned here must implement ChapterAchievementActivityInjector for the cast
    // in injectIfNeeded to succeed.
    return getComponent().generatedComponent();
  }
}
