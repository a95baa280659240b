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

  // core: reminders and their notifications
  public static final int reminderTitle = R.string.reminder_title;
  public static final int reminderMessage = R.string.reminder_message;
  public static final int noReminder = R.string.no_reminder;
  public static final int defaultReminderTitle = R.string.reminder_title;
  public static final int defaultReminderText = R.string.reminder_message;
  public static final int oneHourReviewPlainTitle = R.string.one_hour_review_plain_title;
  public static final int oneHourReviewWordTitle = R.string.one_hour_review_word_title;
  public static final int oneHourReviewCountTitle = R.string.one_hour_review_count_title;
}
