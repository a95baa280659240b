package link.mikan.mikanandroid;

/**
 * Resource ids the code names through this class.
 */
public final class ResourceIds {
  private ResourceIds() {}

  // core: support (Helpshift) and debug info
  public static final int notLoggedInMessage = R.string.not_logged_in_message;
  public static final int debugInfoFormat = R.string.debug_info_format;
  public static final int debugInfoAppLabel = R.string.debug_info_app_label;
}
