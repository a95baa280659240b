package link.mikan.mikanandroid;

/**
 * Resource ids the code names through this class.
 */
public final class ResourceIds {
  private ResourceIds() {}

  // account: terms of service, user repository
  public static final int userInfoFormat = R.string.user_info_format;
  public static final int networkErrorMessage = R.string.network_error_message;
  public static final int termsOfServiceUrl = R.string.terms_of_service_url;
  public static final int userMissingErrorMessage = R.string.error_user_not_found;
  // core: support (Helpshift) and debug info
  public static final int notLoggedInMessage = R.string.not_logged_in_message;
  public static final int debugInfoFormat = R.string.debug_info_format;
  public static final int debugInfoAppLabel = R.string.debug_info_app_label;
  public static final int serverClientId = R.string.server_client_id;
}
