package link.mikan.mikanandroid.ui;

// Injector for HomeActivity.
public interface HomeActivityInjector {
  /**
   * Sets the home activity's injected fields.
   */
  void inject(HomeActivity activity);
}
