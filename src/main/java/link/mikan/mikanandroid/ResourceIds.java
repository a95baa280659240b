/*
 * Gathers resource ids under named static int fields, so callers can refer to a string by the role
 * it plays rather than by its resource name. Each field just copies one id, and nothing here reads
 * or changes them. Several roles share one id, so editing one resource can change text in more
 * than one place. Field names do not always match the resource they point at, so trace by the
 * resource name on the right. Most fields are final, while the coupon and no-connection entries
 * are declared without final.
 */
package link.mikan.mikanandroid;

/**
 * Resource ids the code names through this class.
 */
public final class ResourceIds {
  /**
   * The private constructor, together with the final class, keeps the class from being
   * instantiated or extended, so it serves only as a namespace for the static fields.
   */
  private ResourceIds() {}

  // core: support (Helpshift) and debug info
  public static final int notLoggedInMessage = R.string.not_logged_in_message;
  /**
   * Callers read these fields rather than the resources directly, so pointing a field at another
   * resource changes the text for every caller of that field at once.
   */
  public static final int debugInfoFormat = R.string.debug_info_format;
  public static final int debugInfoAppLabel = R.string.debug_info_app_label;

  // account: terms of service, user repository
  public static final int userInfoFormat = R.string.user_info_format;
  /**
   * networkErrorMessage names network_error_message, a different resource from
   * network_unavailable, which the network_unavailable and no_connection_message fields share, so
   * this text is not shared with those screens.
   */
  public static final int networkErrorMessage = R.string.network_error_message;
  public static final int termsOfServiceUrl = R.string.terms_of_service_url;
  /**
   * The field name userMissingErrorMessage differs from its resource name error_user_not_found, so
   * search for error_user_not_found when tracing where the text is defined.
   */
  public static final int userMissingErrorMessage = R.string.error_user_not_found;
  public static final int serverClientId = R.string.server_client_id;

  // home: error toasts (ErrorNotifier)
  public static final int failedGetRemoteBookMessage = R.string.error_failed_get_remote_book;
  /**
   * The six error toast fields, from failedGetRemoteBookMessage to commonUserErrorMessage, each
   * point at a different resource; no two share an id, so each error case has its own text.
   */
  public static final int unknownFirebaseUserMessage = R.string.error_unknown_firebase_user;
  public static final int multipleErrorsMessage = R.string.error_multiple;
  public static final int userErrorMessage = R.string.error_user;
  public static final int failedUpsertLocalUserMessage = R.string.error_failed_upsert_local_user;
  public static final int commonUserErrorMessage = R.string.error_common_user;

  // subscribe: plan names (app.home.model.ProductPlan)
  public static final int plan_name_pro_plus_toeic = R.string.plan_name_pro_plus_toeic;
  /**
   * The plan-name fields reuse their resource names as field names, in snake_case unlike the
   * camelCase fields above, so a field and its resource can be matched by name alone.
   */
  public static final int plan_name_pro_plus_ixsanex = R.string.plan_name_pro_plus_ixsanex;
  public static final int plan_name_pro_plus_speaking = R.string.plan_name_pro_plus_speaking;
  public static final int plan_name_pro_plus = R.string.plan_name_pro_plus;
  public static final int plan_name_pro = R.string.plan_name_pro;
  public static final int plan_name_business_campaign = R.string.plan_name_business_campaign;

  // subscribe: the purchase screen's mascot comments
  public static final int mukeo_comment_campaign = R.string.mukeo_comment_campaign;
  /**
   * Each of the four mascot comment fields points at its own resource, named the same as the
   * field.
   */
  public static final int mukeo_comment_default = R.string.mukeo_comment_default;
  public static final int mukeo_comment_toeic = R.string.mukeo_comment_toeic;
  public static final int mukeo_comment_ixsanex = R.string.mukeo_comment_ixsanex;

  // core: reminders and their notifications
  public static final int reminderTitle = R.string.reminder_title;
  /**
   * reminderMessage names the same resource, reminder_message, as defaultReminderText below.
   */
  public static final int reminderMessage = R.string.reminder_message;
  public static final int noReminder = R.string.no_reminder;
  /**
   * defaultReminderTitle and defaultReminderText repeat the ids of reminderTitle and
   * reminderMessage, so the default and the regular reminder always show the same title and
   * message; giving the default its own text needs new resources, not just new field values.
   */
  public static final int defaultReminderTitle = R.string.reminder_title;
  public static final int defaultReminderText = R.string.reminder_message;
  /**
   * The three one-hour review titles are three distinct resources, so a caller picks one of them
   * rather than formatting a single shared title.
   */
  public static final int oneHourReviewPlainTitle = R.string.one_hour_review_plain_title;
  public static final int oneHourReviewWordTitle = R.string.one_hour_review_word_title;
  public static final int oneHourReviewCountTitle = R.string.one_hour_review_count_title;

  // subscribe: the current plan's name on plan change
  public static final int current_plan_pro_plus_trial = R.string.current_plan_pro_plus_trial;
  /**
   * The four current-plan fields follow the same snake_case pattern as the plan names above, each
   * with its own resource.
   */
  public static final int current_plan_pro_plus = R.string.current_plan_pro_plus;
  public static final int current_plan_pro = R.string.current_plan_pro;
  public static final int current_plan_default = R.string.current_plan_default;

	// ui: coupon dialog
	public static int coupon_dialog_message = link.mikan.mikanandroid.R.string.ui_coupon_dialog_message;
	/**
	 * These coupon fields spell out the full package of the resource class, while the fields above
	 * use the short name; the short name resolves in this same package, so both forms reach the
	 * same ids.
	 */
	public static int coupon_dialog_cancel = link.mikan.mikanandroid.R.string.ui_coupon_dialog_cancel;
	public static int coupon_dialog_ok = link.mikan.mikanandroid.R.string.ui_coupon_dialog_ok;

  // lead: the start screen's errors
  public static final int errorMessage = R.string.main_error_message;
  /**
   * errorMessage and errorDialogMessage both point at main_error_message, so the start screen's
   * error text and its dialog message always match.
   */
  public static final int errorDialogMessage = R.string.main_error_message;
  /**
   * This id comes from the android package, not from this app's resources, so editing the app's
   * own string resources does not change this label.
   */
  public static final int errorDialogPositiveButton = android.R.string.ok;
  // the tag book list's load error
  public static final int toastMessage = R.string.server_error;
	/**
	 * The coupon error fields, like the coupon dialog fields, are not final and use the fully
	 * qualified resource class.
	 */
	public static int coupon_error_not_applicable = link.mikan.mikanandroid.R.string.coupon_error_not_applicable;
	public static int coupon_error_invalid_code = link.mikan.mikanandroid.R.string.coupon_error_invalid_code;
	// settings: learning settings screen
	public static int no_connection_message = link.mikan.mikanandroid.R.string.network_unavailable;
	// bookdetail: the chapter achievement
	public static final int buttonLabel = R.string.book_detail_achievement_button;
	public static final int achievementTitleFormat = R.string.book_detail_chapter_achievement_title;
	public static final int shareMessageFormat = R.string.book_detail_chapter_share_message;
	/**
	 * Unlike its neighbours, shareMessageSuffix points at a resource without the book_detail
	 * prefix, and shareChooserTitle below points at str_share_to, so search by those exact names
	 * when tracing them.
	 */
	public static final int shareMessageSuffix = R.string.share_message_suffix;
	public static final int shareChooserTitle = R.string.str_share_to;
	/**
	 * The four prefecture dialog fields give the title, the message and both buttons, each from
	 * its own resource.
	 */
	public static final int prefectureDialogTitle = R.string.book_detail_prefecture_title;
	public static final int prefectureDialogMessage = R.string.book_detail_prefecture_message;
	public static final int prefectureDialogPositive = R.string.book_detail_prefecture_positive;
	public static final int prefectureDialogNegative = R.string.book_detail_prefecture_negative;
	// toeic: the practice screens' skip choice and result messages
	public static final int skipChoiceId = R.string.toeic_skip_choice_id;
	// the study type and word filter labels of the study events (analytics.EventLogger)
	public static final int studyTypeEnglishToJapanese = R.string.study_type_english_to_japanese;
	/**
	 * The three study types and eight word filters each have their own resource; the five
	 * remember-level filters are numbered 0 to 4 in both field and resource names.
	 */
	public static final int studyTypeJapaneseToEnglish = R.string.study_type_japanese_to_english;
	public static final int studyTypeListening = R.string.study_type_listening;
	public static final int studyingWordTypeAll = R.string.studying_word_type_all;
	public static final int studyingWordTypeUnlearn = R.string.studying_word_type_unlearn;
	public static final int studyingWordTypeNotRemember = R.string.studying_word_type_not_remember;
	public static final int studyingWordTypeRememberLevel0 = R.string.studying_word_type_remember_level0;
	public static final int studyingWordTypeRememberLevel1 = R.string.studying_word_type_remember_level1;
	public static final int studyingWordTypeRememberLevel2 = R.string.studying_word_type_remember_level2;
	public static final int studyingWordTypeRememberLevel3 = R.string.studying_word_type_remember_level3;
	public static final int studyingWordTypeRememberLevel4 = R.string.studying_word_type_remember_level4;
	// the phrase and sentence exams' result messages (ui/exam/ExamResultMessageBase)
	public static final int exam_result_zero_1 = R.string.exam_result_zero_1;
	/**
	 * The exam result fields fall into five tiers with 3, 3, 3, 5 and 4 entries (zero, low,
	 * middle, high, perfect), 18 in all; the nickname and correct-count entries sit inside their
	 * tiers between the numbered ones.
	 */
	public static final int exam_result_zero_2 = R.string.exam_result_zero_2;
	public static final int exam_result_zero_nickname = R.string.exam_result_zero_nickname;
	public static final int exam_result_low_1 = R.string.exam_result_low_1;
	public static final int exam_result_low_correct_count = R.string.exam_result_low_correct_count;
	public static final int exam_result_low_nickname = R.string.exam_result_low_nickname;
	public static final int exam_result_middle_1 = R.string.exam_result_middle_1;
	public static final int exam_result_middle_2 = R.string.exam_result_middle_2;
	public static final int exam_result_middle_3 = R.string.exam_result_middle_3;
	public static final int exam_result_high_1 = R.string.exam_result_high_1;
	public static final int exam_result_high_2 = R.string.exam_result_high_2;
	public static final int exam_result_high_nickname = R.string.exam_result_high_nickname;
	public static final int exam_result_high_3 = R.string.exam_result_high_3;
	public static final int exam_result_high_4 = R.string.exam_result_high_4;
	public static final int exam_result_perfect_1 = R.string.exam_result_perfect_1;
	public static final int exam_result_perfect_nickname_1 = R.string.exam_result_perfect_nickname_1;
	public static final int exam_result_perfect_2 = R.string.exam_result_perfect_2;
	public static final int exam_result_perfect_nickname_2 = R.string.exam_result_perfect_nickname_2;
	// the rank-up test's exit dialog (RankUpTestActivity)
	public static final int exitDialogTitle = R.string.rank_up_exit_title;
	/**
	 * The four exit dialog fields give the title, the message and the quit and continue buttons,
	 * each from its own rank_up_exit resource.
	 */
	public static final int exitDialogMessage = R.string.rank_up_exit_message;
	public static final int exitDialogQuit = R.string.rank_up_exit_quit;
	public static final int exitDialogContinue = R.string.rank_up_exit_continue;
	// the practice screens' buttons and result card
	public static final int outlinedButtonLabel = R.string.toeic_outlined_button_label;
	/**
	 * These practice fields share the toeic_ resource prefix; skipChoiceLabel and
	 * skipChoiceSentence sit here, while skipChoiceId sits in the earlier toeic group.
	 */
	public static final int resultCardTitle = R.string.toeic_result_card_title;
	public static final int questionCountFormat = R.string.toeic_question_count_format;
	public static final int skipChoiceLabel = R.string.toeic_skip_choice_label;
	public static final int skipChoiceSentence = R.string.toeic_skip_choice_sentence;
	/**
	 * The practice result messages come in five tiers with 3, 3, 3, 5 and 4 entries, the same
	 * counts per tier as the exam result fields above, 18 in all; an index past a tier's count,
	 * such as Zero4 or High6, has no field here.
	 */
	public static final int resultMessageZero1 = R.string.toeic_result_message_zero_1;
	public static final int resultMessageZero2 = R.string.toeic_result_message_zero_2;
	public static final int resultMessageZero3 = R.string.toeic_result_message_zero_3;
	public static final int resultMessageLow1 = R.string.toeic_result_message_low_1;
	public static final int resultMessageLow2 = R.string.toeic_result_message_low_2;
	public static final int resultMessageLow3 = R.string.toeic_result_message_low_3;
	public static final int resultMessageMiddle1 = R.string.toeic_result_message_middle_1;
	public static final int resultMessageMiddle2 = R.string.toeic_result_message_middle_2;
	public static final int resultMessageMiddle3 = R.string.toeic_result_message_middle_3;
	public static final int resultMessageHigh1 = R.string.toeic_result_message_high_1;
	public static final int resultMessageHigh2 = R.string.toeic_result_message_high_2;
	public static final int resultMessageHigh3 = R.string.toeic_result_message_high_3;
	public static final int resultMessageHigh4 = R.string.toeic_result_message_high_4;
	public static final int resultMessageHigh5 = R.string.toeic_result_message_high_5;
	public static final int resultMessagePerfect1 = R.string.toeic_result_message_perfect_1;
	public static final int resultMessagePerfect2 = R.string.toeic_result_message_perfect_2;
	public static final int resultMessagePerfect3 = R.string.toeic_result_message_perfect_3;
	public static final int resultMessagePerfect4 = R.string.toeic_result_message_perfect_4;

  // my page links and labels
  public static final int network_unavailable = R.string.network_unavailable;
  /**
   * network_unavailable holds the same id as no_connection_message, so the my-page screen and the
   * learning settings screen always show the same offline text.
   */
  public static final int lite_info_url = R.string.lite_info_url;
  public static final int premium_info_url = R.string.premium_info_url;
  public static final int how_to_use_url = R.string.how_to_use_url;
  public static final int prirovex_clips_url = R.string.prirovex_clips_url;
  public static final int coaching_pr_url = R.string.coaching_pr_url;
  public static final int open_source_license_url = R.string.open_source_license_url;
  public static final int policy_url = R.string.policy_url;
  /**
   * default_school_name and no_set_school point at two separate resources.
   */
  public static final int default_school_name = R.string.default_school_name;
  public static final int no_set_school = R.string.no_set_school;
  // the study-record link screen (BrabeBexActivity)
  public static final int brabeBexUserKeySaved = R.string.brabe_bex_user_key_saved;
  /**
   * The saved and cleared messages for the user key are separate resources, so each outcome can be
   * worded on its own.
   */
  public static final int brabeBexUserKeyCleared = R.string.brabe_bex_user_key_cleared;
  // the word details screen (WordDetailsActivity)
  public static final int primaryButtonLabel = R.string.word_details_retry_button;
  /**
   * The generic names primaryButtonLabel and secondaryButtonLabel are tied here to word details
   * resources whose names differ from the fields, so trace them by the resource names.
   */
  public static final int secondaryButtonLabel = R.string.word_details_open_weblio_button;
  public static final int toolbarTitle = R.string.title_word_details;
  // the question book list by tag's "all" tag
  public static final int allTags = R.string.all_tags;
  // the debug screen's button and dialog text buttons (ui/debug DebugButtonComposables, DebugTextButtonComposables)
  public static final int debugButtonLabel = R.string.debug_button_label;
  /**
   * These two labels come from this app's own ok and cancel resources, not from the android
   * package used by errorDialogPositiveButton, so the two OK labels can differ.
   */
  public static final int debugPrimaryTextButtonLabel = R.string.ok;
  public static final int debugSecondaryTextButtonLabel = R.string.cancel;
}
