package link.mikan.mikanandroid.ui;

public final class FeatureFlags {

  /**
   * Always returns true.
   */
  public static boolean isEnabled() {
    return true;
  }
}
