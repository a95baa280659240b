package link.prirovex.mikanandroid;

/** The app's view id table (R.id) under the name the view bindings use. */
public class IdResources extends link.mikan.mikanandroid.R.id {
  private IdResources() {}
  // detail_panel
  public static final int panelHeaderText = R.id.panel_header_text;
  public static final int panelNameText = R.id.panel_name_text;
  public static final int emailText = R.id.email_text;
  public static final int avatarImage = R.id.avatar_image;
  public static final int avatarLayout = R.id.avatar_layout;
  public static final int phoneText = R.id.phone_text;
  public static final int addressText = R.id.address_text;
  public static final int cityText = R.id.city_text;
  public static final int postalText = R.id.postal_text;
  public static final int countryText = R.id.country_text;
  public static final int websiteText = R.id.website_text;
  public static final int notesText = R.id.notes_text;
  public static final int photoImage = R.id.photo_image;
  public static final int photoLayout = R.id.photo_layout;
  public static final int panelBadgeImage = R.id.panel_badge_image;
  public static final int footerLayout = R.id.footer_layout;
  public static final int leftText = R.id.left_text;
  public static final int rightText = R.id.right_text;
  // the tag book list (list_item) and its rows (book_item)
  public static final int itemIconView = R.id.item_icon_view;
  public static final int listView = R.id.list_view;
  public static final int itemTitleView = R.id.item_title_view;
  public static final int coverImage = R.id.cover_image;
  public static final int cardView = R.id.card_view;
  public static final int cardTitleText = R.id.card_title_text;
  public static final int thumbnailImage = R.id.thumbnail_image;
  public static final int cardBadgeImage = R.id.card_badge_image;
  public static final int itemList = R.id.item_list;
  // bookdetail: navigation actions of the book detail screens
  public static final int actionToAudioPlayer = R.id.action_book_detail_to_audio_player;
  public static final int actionPracticeBookDetailFragmentToAudioPlayerFragment = R.id.action_book_detail_to_audio_player;
  public static final int actionWordBookDetailFragmentToAudioPlayerFragment = R.id.action_book_detail_to_audio_player;
  public static final int actionWithoutArgumentsId = R.id.action_book_detail_without_arguments;
  public static final int userGeneratedBookDetailAction = R.id.action_user_generated_book_detail;
  // tabs: navigation actions of the published book list (lineup tab)
  public static final int actionToBookDetail = R.id.action_lineup_to_book_detail;
  public static final int actionToPracticeBookDetail = R.id.action_lineup_to_practice_book_detail;
  public static final int actionToUserGeneratedBookDetail = R.id.action_lineup_to_user_generated_book_detail;
  // the for-school book list's ways to a book's detail
  public static final int actionToBookDetailFragment = R.id.action_forSchoolBookListScreen_to_bookDetailFragment;
  public static final int actionToToeicBookDetailFragment = R.id.action_forSchoolBookListScreen_to_toeicBookDetailFragment;
  // the question book list by tag's way to a book's detail
  public static final int action_toeicBookListByTagFragment_to_practiceBookDetailFragment = R.id.action_toeicBookListByTagFragment_to_practiceBookDetailFragment;
}
