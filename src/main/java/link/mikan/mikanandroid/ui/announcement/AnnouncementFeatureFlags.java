package link.mikan.mikanandroid.ui.announcement;

public final class AnnouncementFeatureFlags {

  /**
   * Always returns true.
   */
  public static boolean isEnabled() {
    return true;
  }
}
