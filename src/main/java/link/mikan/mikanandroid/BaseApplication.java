/*
 * Holds one ApplicationComponentManager whose supplier builds AppComponent from this application
 * when the component is first asked for. generatedComponent() and the injection in onCreate both
 * go through it, and the injected flag keeps a repeated hiltInternalInject() call from injecting
 * twice.
 */
package link.mikan.mikanandroid;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import link.prirovex.mikanandroid.AppComponent;
import link.prirovex.mikanandroid.PrirovexApplicationInjector;

/**
 * Hilt application base: holds the singleton component and injects the application in onCreate,
 * before the subclass's own initialization runs.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(() -> new AppComponent(BaseApplication.this));

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  /**
   * Protected so that a subclass can inject earlier; the flag then makes the call from onCreate
   * skip.
   */
  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((PrirovexApplicationInjector) generatedComponent())
          .inject(UnsafeCasts.<PrirovexApplication>unsafeCast(this));
    }
  }
}
