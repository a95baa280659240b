package link.mikan.mikanandroid;

/**
 * Drawable ids the code names through this class.
 */
public final class DrawableIds {
  private DrawableIds() {}

  // core: support (Helpshift) notifications
  public static final int notificationIcon = R.drawable.ic_notification;
  public static final int notificationLargeIcon = R.drawable.ic_notification;
}
