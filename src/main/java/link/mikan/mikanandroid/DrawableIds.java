package link.mikan.mikanandroid;

/**
 * Drawable ids the code names through this class.
 */
public final class DrawableIds {
  private DrawableIds() {}

  // book: the close icon of the book index sheet
  public static final int closeIcon = R.drawable.ic_close_book;
  public static final int resultCardBackground = R.drawable.toeic_result_card_background;
  // part 1's answer marks
  public static final int ic_result_correct = R.drawable.test_result_correct;
  public static final int ic_result_incorrect = R.drawable.test_result_incorrect;
  public static final int ic_result_skip = R.drawable.test_result_skip;
  // core: support (Helpshift) notifications
  public static final int notificationIcon = R.drawable.ic_notification;
  public static final int notificationLargeIcon = R.drawable.ic_notification;
  // core: reminder notifications
  public static final int notificationSmallIcon = R.drawable.ic_notification;
  public static final int oneHourReviewPlainImage = R.drawable.one_hour_review_plain;
  public static final int oneHourReviewWordImage = R.drawable.one_hour_review_word;
  public static final int oneHourReviewCountImage = R.drawable.one_hour_review_count;
  // bookdetail: content tabs and the chapter achievement
  public static final int questionIcon = R.drawable.book_detail_question_icon;
  public static final int audioIcon = R.drawable.book_detail_audio_icon;
  public static final int bookReaderIcon = R.drawable.book_detail_book_reader_icon;
  public static final int achievementImage = R.drawable.book_detail_achievement_image;
  // the word details screen's back icon
  public static final int toolbarIcon = R.drawable.ic_arrow_back;
}
