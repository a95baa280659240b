package link.mikan.mikanandroid.ui;

public final class FeatureFlags {

  /**
   * Always returns true.
   */
  public static boolean isEnabled() {
    return true;
  }

  /**
   * The drawer's word list in its history mode (the meaning first, a word's detail from its history):
   * off, as nothing in the tree turns it on.
   */
  public static boolean isHistoryMode() {
    return false;
  }
}
