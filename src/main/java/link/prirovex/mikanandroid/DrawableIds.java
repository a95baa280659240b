/*
 * Collects int fields named for drawables. The first block, drawableA to drawableLowerZ3, is
 * filled from fixed integer literals. The rest copy values from two R classes: the unqualified R
 * of this package and the fully qualified link.mikan.mikanandroid.R. Many fields copy the same
 * drawable under different names, grouped by the screen a preceding comment names. No field is
 * final, so every value is first set at class initialization in declaration order, and any code
 * may later reassign one without affecting the others.
 */
package link.prirovex.mikanandroid;

/**
 * Declared final with no constructor written, so it can't be subclassed. Java still adds a public
 * no-argument constructor, but an instance carries no state because every field is static.
 */
public final class DrawableIds {
  /**
   * The literal columns never collide: drawableLowerA to drawableLowerZ run from 2131230902 to
   * 2131231076, and drawableA to drawableZ from 2131231077 to 2131231120. Each later suffix column
   * lies wholly above the one before it, ending at drawableD3, 2131231885.
   */
  public static int drawableA = 2131231077;
  /**
   * Unlike the literals around it, this reads the unqualified R. With no imports in the file, that
   * resolves to R in this package, link.prirovex.mikanandroid, not the link.mikan.mikanandroid.R
   * used further down.
   */
  public static int nextButtonIcon = R.drawable.ui_right_control_drawable;
  /**
   * Also from this package's R, so renaming or removing onboard_goal_image breaks compilation here
   * rather than at run time.
   */
  public static int cardImage = R.drawable.onboard_goal_image;

  /**
   * drawableA0 to drawableZ0 rise with the letter, from 2131231166 to 2131231205, all above
   * drawableLowerZ0 at 2131231163.
   */
  public static int drawableA0 = 2131231166;

  /**
   * The 1 column runs from 2131231281 to drawableZ1 at 2131231334, just below drawableLowerA2 at
   * 2131231335.
   */
  public static int drawableA1 = 2131231281;

  /**
   * The 2 column runs from 2131231371 to drawableZ2 at 2131231410.
   */
  public static int drawableA2 = 2131231371;

  /**
   * Only drawableA to drawableD have a 3 suffix. These four are the highest literals here,
   * 2131231873 to 2131231885, with a step of ten before drawableD3.
   */
  public static int drawableA3 = 2131231873;

  /**
   * Each upper-case letter holds plain, 0, 1, 2 and, for A to D, 3; because the columns are
   * disjoint and ordered, the plain value is always the lowest of its letter.
   */
  public static int drawableB = 2131231078;

  public static int drawableB0 = 2131231170;

  public static int drawableB1 = 2131231288;

  public static int drawableB2 = 2131231372;

  public static int drawableB3 = 2131231874;

  public static int drawableC = 2131231080;

  public static int drawableC0 = 2131231172;

  public static int drawableC1 = 2131231294;

  public static int drawableC2 = 2131231373;

  public static int drawableC3 = 2131231875;

  /**
   * drawableC is 2131231080 and drawableD 2131231084, so the plain column steps unevenly; no
   * literal in the class falls between them.
   */
  public static int drawableD = 2131231084;

  public static int drawableD0 = 2131231175;

  public static int drawableD1 = 2131231297;

  public static int drawableD2 = 2131231374;

  public static int drawableD3 = 2131231885;

  /**
   * From E on, a letter has only plain, 0, 1 and 2, so the upper-case block has 4 × 5 + 22 × 4 =
   * 108 fields.
   */
  public static int drawableE = 2131231091;

  public static int drawableE0 = 2131231176;

  public static int drawableE1 = 2131231302;

  public static int drawableE2 = 2131231376;

  public static int drawableF = 2131231092;

  public static int drawableF0 = 2131231177;

  public static int drawableF1 = 2131231305;

  public static int drawableF2 = 2131231379;

  public static int drawableG = 2131231094;

  public static int drawableG0 = 2131231178;

  public static int drawableG1 = 2131231307;

  public static int drawableG2 = 2131231380;

  public static int drawableH = 2131231095;

  public static int drawableH0 = 2131231180;

  public static int drawableH1 = 2131231308;

  public static int drawableH2 = 2131231385;

  public static int drawableI = 2131231096;

  public static int drawableI0 = 2131231182;

  public static int drawableI1 = 2131231309;

  public static int drawableI2 = 2131231386;

  public static int drawableJ = 2131231097;

  public static int drawableJ0 = 2131231183;

  public static int drawableJ1 = 2131231310;

  public static int drawableJ2 = 2131231387;

  public static int drawableK = 2131231101;

  public static int drawableK0 = 2131231184;

  public static int drawableK1 = 2131231311;

  public static int drawableK2 = 2131231388;

  public static int drawableL = 2131231102;

  public static int drawableL0 = 2131231185;

  public static int drawableL1 = 2131231312;

  public static int drawableL2 = 2131231389;

  public static int drawableM = 2131231103;

  public static int drawableM0 = 2131231187;

  public static int drawableM1 = 2131231313;

  public static int drawableM2 = 2131231390;

  public static int drawableN = 2131231105;

  public static int drawableN0 = 2131231193;

  public static int drawableN1 = 2131231316;

  public static int drawableN2 = 2131231393;

  public static int drawableO = 2131231109;

  public static int drawableO0 = 2131231194;

  public static int drawableO1 = 2131231317;

  public static int drawableO2 = 2131231394;

  public static int drawableP = 2131231110;

  public static int drawableP0 = 2131231195;

  public static int drawableP1 = 2131231318;

  public static int drawableP2 = 2131231395;

  public static int drawableQ = 2131231111;

  public static int drawableQ0 = 2131231196;

  public static int drawableQ1 = 2131231319;

  public static int drawableQ2 = 2131231397;

  public static int drawableR = 2131231112;

  public static int drawableR0 = 2131231197;

  public static int drawableR1 = 2131231320;

  public static int drawableR2 = 2131231398;

  public static int drawableS = 2131231113;

  public static int drawableS0 = 2131231198;

  public static int drawableS1 = 2131231321;

  public static int drawableS2 = 2131231399;

  public static int drawableT = 2131231114;

  public static int drawableT0 = 2131231199;

  public static int drawableT1 = 2131231322;

  public static int drawableT2 = 2131231400;

  public static int drawableU = 2131231115;

  public static int drawableU0 = 2131231200;

  public static int drawableU1 = 2131231325;

  public static int drawableU2 = 2131231404;

  public static int drawableV = 2131231116;

  public static int drawableV0 = 2131231201;

  public static int drawableV1 = 2131231329;

  public static int drawableV2 = 2131231406;

  public static int drawableW = 2131231117;

  public static int drawableW0 = 2131231202;

  public static int drawableW1 = 2131231330;

  public static int drawableW2 = 2131231407;

  public static int drawableX = 2131231118;

  public static int drawableX0 = 2131231203;

  public static int drawableX1 = 2131231332;

  public static int drawableX2 = 2131231408;

  public static int drawableY = 2131231119;

  public static int drawableY0 = 2131231204;

  public static int drawableY1 = 2131231333;

  public static int drawableY2 = 2131231409;

  public static int drawableZ = 2131231120;

  public static int drawableZ0 = 2131231205;

  public static int drawableZ1 = 2131231334;

  public static int drawableZ2 = 2131231410;

  /**
   * The lower-case block has five fields for every letter, A to Z, 130 in all. Its plain column
   * starts at 2131230902, the smallest literal in the class.
   */
  public static int drawableLowerA = 2131230902;

  /**
   * drawableLowerA0 to drawableLowerZ0 run from 2131231123 to 2131231163, between drawableZ at
   * 2131231120 and drawableA0 at 2131231166.
   */
  public static int drawableLowerA0 = 2131231123;

  /**
   * The lower 1 column runs from 2131231206, one above drawableZ0, to 2131231280.
   */
  public static int drawableLowerA1 = 2131231206;

  /**
   * The lower 2 column runs from 2131231335, one above drawableZ1, to 2131231370, one below
   * drawableA2.
   */
  public static int drawableLowerA2 = 2131231335;

  /**
   * The lower 3 column spreads widest, from 2131231413 to 2131231871, yet still ends below
   * drawableA3 at 2131231873.
   */
  public static int drawableLowerA3 = 2131231413;

  public static int drawableLowerB = 2131230903;

  public static int drawableLowerB0 = 2131231124;

  public static int drawableLowerB1 = 2131231214;

  public static int drawableLowerB2 = 2131231336;

  public static int drawableLowerB3 = 2131231424;

  public static int drawableLowerC = 2131230904;

  public static int drawableLowerC0 = 2131231126;

  public static int drawableLowerC1 = 2131231215;

  public static int drawableLowerC2 = 2131231337;

  public static int drawableLowerC3 = 2131231426;

  public static int drawableLowerD = 2131230907;

  public static int drawableLowerD0 = 2131231127;

  public static int drawableLowerD1 = 2131231216;

  public static int drawableLowerD2 = 2131231339;

  public static int drawableLowerD3 = 2131231427;

  public static int drawableLowerE = 2131230909;

  public static int drawableLowerE0 = 2131231128;

  public static int drawableLowerE1 = 2131231217;

  public static int drawableLowerE2 = 2131231340;

  public static int drawableLowerE3 = 2131231428;

  public static int drawableLowerF = 2131230910;

  public static int drawableLowerF0 = 2131231129;

  public static int drawableLowerF1 = 2131231218;

  public static int drawableLowerF2 = 2131231341;

  public static int drawableLowerF3 = 2131231429;

  public static int drawableLowerG = 2131230911;

  public static int drawableLowerG0 = 2131231138;

  public static int drawableLowerG1 = 2131231219;

  public static int drawableLowerG2 = 2131231342;

  public static int drawableLowerG3 = 2131231430;

  public static int drawableLowerH = 2131230912;

  public static int drawableLowerH0 = 2131231139;

  public static int drawableLowerH1 = 2131231221;

  public static int drawableLowerH2 = 2131231348;

  public static int drawableLowerH3 = 2131231432;

  public static int drawableLowerI = 2131230914;

  public static int drawableLowerI0 = 2131231140;

  public static int drawableLowerI1 = 2131231222;

  public static int drawableLowerI2 = 2131231349;

  public static int drawableLowerI3 = 2131231433;

  public static int drawableLowerJ = 2131230915;

  public static int drawableLowerJ0 = 2131231142;

  public static int drawableLowerJ1 = 2131231223;

  public static int drawableLowerJ2 = 2131231350;

  public static int drawableLowerJ3 = 2131231445;

  public static int drawableLowerK = 2131230919;

  public static int drawableLowerK0 = 2131231143;

  public static int drawableLowerK1 = 2131231224;

  public static int drawableLowerK2 = 2131231351;

  public static int drawableLowerK3 = 2131231450;

  public static int drawableLowerL = 2131230920;

  public static int drawableLowerL0 = 2131231144;

  public static int drawableLowerL1 = 2131231225;

  public static int drawableLowerL2 = 2131231352;

  public static int drawableLowerL3 = 2131231453;

  public static int drawableLowerM = 2131230922;

  public static int drawableLowerM0 = 2131231146;

  public static int drawableLowerM1 = 2131231226;

  public static int drawableLowerM2 = 2131231354;

  public static int drawableLowerM3 = 2131231454;

  public static int drawableLowerN = 2131230931;

  public static int drawableLowerN0 = 2131231148;

  public static int drawableLowerN1 = 2131231233;

  public static int drawableLowerN2 = 2131231355;

  public static int drawableLowerN3 = 2131231465;

  public static int drawableLowerO = 2131230932;

  public static int drawableLowerO0 = 2131231149;

  public static int drawableLowerO1 = 2131231235;

  public static int drawableLowerO2 = 2131231356;

  public static int drawableLowerO3 = 2131231467;

  public static int drawableLowerP = 2131230958;

  public static int drawableLowerP0 = 2131231150;

  public static int drawableLowerP1 = 2131231237;

  public static int drawableLowerP2 = 2131231357;

  public static int drawableLowerP3 = 2131231468;

  public static int drawableLowerQ = 2131230959;

  public static int drawableLowerQ0 = 2131231151;

  public static int drawableLowerQ1 = 2131231238;

  public static int drawableLowerQ2 = 2131231358;

  public static int drawableLowerQ3 = 2131231484;

  public static int drawableLowerR = 2131230960;

  public static int drawableLowerR0 = 2131231152;

  public static int drawableLowerR1 = 2131231243;

  public static int drawableLowerR2 = 2131231359;

  /**
   * The lower 3 column jumps here, from drawableLowerQ3 at 2131231484 to 2131231622.
   */
  public static int drawableLowerR3 = 2131231622;

  public static int drawableLowerS = 2131230981;

  public static int drawableLowerS0 = 2131231154;

  public static int drawableLowerS1 = 2131231244;

  public static int drawableLowerS2 = 2131231362;

  public static int drawableLowerS3 = 2131231623;

  public static int drawableLowerT = 2131230982;

  public static int drawableLowerT0 = 2131231156;

  public static int drawableLowerT1 = 2131231245;

  public static int drawableLowerT2 = 2131231363;

  public static int drawableLowerT3 = 2131231627;

  public static int drawableLowerU = 2131230983;

  public static int drawableLowerU0 = 2131231157;

  public static int drawableLowerU1 = 2131231246;

  public static int drawableLowerU2 = 2131231364;

  public static int drawableLowerU3 = 2131231629;

  public static int drawableLowerV = 2131230984;

  public static int drawableLowerV0 = 2131231158;

  public static int drawableLowerV1 = 2131231256;

  public static int drawableLowerV2 = 2131231366;

  public static int drawableLowerV3 = 2131231643;

  public static int drawableLowerW = 2131230992;

  public static int drawableLowerW0 = 2131231159;

  public static int drawableLowerW1 = 2131231266;

  public static int drawableLowerW2 = 2131231367;

  public static int drawableLowerW3 = 2131231644;

  /**
   * The plain lower column jumps here: drawableLowerW is 2131230992 and drawableLowerX 2131231074.
   * X, Y and Z are then consecutive and end one below drawableA.
   */
  public static int drawableLowerX = 2131231074;

  public static int drawableLowerX0 = 2131231160;

  public static int drawableLowerX1 = 2131231278;

  public static int drawableLowerX2 = 2131231368;

  public static int drawableLowerX3 = 2131231645;

  public static int drawableLowerY = 2131231075;

  public static int drawableLowerY0 = 2131231161;

  public static int drawableLowerY1 = 2131231279;

  public static int drawableLowerY2 = 2131231369;

  /**
   * Another jump, from drawableLowerX3 at 2131231645 to 2131231870.
   */
  public static int drawableLowerY3 = 2131231870;

  public static int drawableLowerZ = 2131231076;

  public static int drawableLowerZ0 = 2131231163;

  public static int drawableLowerZ1 = 2131231280;

  public static int drawableLowerZ2 = 2131231370;

  /**
   * Last literal field; every field below copies an R value instead.
   */
  public static int drawableLowerZ3 = 2131231871;

  // subscribe: the purchase screen's mascot
  public static int mukeoDefault = link.mikan.mikanandroid.R.drawable.mukeo_default;
  /**
   * Copies the same mukeo_default as mukeoDefault, but as a separate int, so reassigning one at
   * run time leaves the other unchanged.
   */
  public static int defaultIcon = link.mikan.mikanandroid.R.drawable.mukeo_default;
  public static int balloonTail = link.mikan.mikanandroid.R.drawable.subscribe_balloon_tail;
  /**
   * Holds ic_nav_back. The field named ic_nav_back further down holds ic_arrow_back instead, so
   * those two names do not select the same drawable.
   */
  public static int navBack = link.mikan.mikanandroid.R.drawable.ic_nav_back;
  public static int couponInputIcon = link.mikan.mikanandroid.R.drawable.coupon_input_icon;
	// ui: resources the shared components read by name
	public static int averageMarker = link.mikan.mikanandroid.R.drawable.ui_average_marker;
	/**
	 * Snake case unlike its neighbours; callers must spell header_action_icon exactly, since Java
	 * field names are case-sensitive.
	 */
	public static int header_action_icon = link.mikan.mikanandroid.R.drawable.header_action_icon;
	public static int selectedMark = link.mikan.mikanandroid.R.drawable.ui_selected_mark;
	public static int headerIcon = link.mikan.mikanandroid.R.drawable.ui_header_icon;
	/**
	 * firstFeatureIcon, secondFeatureIcon and thirdFeatureIcon each read their own ui_ drawable,
	 * shared with no other field.
	 */
	public static int firstFeatureIcon = link.mikan.mikanandroid.R.drawable.ui_first_feature_icon;
	public static int secondFeatureIcon = link.mikan.mikanandroid.R.drawable.ui_second_feature_icon;
	public static int thirdFeatureIcon = link.mikan.mikanandroid.R.drawable.ui_third_feature_icon;
  /**
   * labelLite and labelPremium hold the same home_label drawables as badge_lite and badge_premium
   * near the end of the class.
   */
  public static int labelLite = link.mikan.mikanandroid.R.drawable.home_label_lite;
  public static int labelPremium = link.mikan.mikanandroid.R.drawable.home_label_premium;
	// subscribe purchase screens
	public static int ic_swap_horizontal = link.mikan.mikanandroid.R.drawable.ic_swap_horizontal;
	/**
	 * Distinct from banner_business_campaign and businessCampaign, which hold banner drawables
	 * rather than this img_ one.
	 */
	public static int img_business_campaign = link.mikan.mikanandroid.R.drawable.img_business_campaign;
	public static int img_limited_offer = link.mikan.mikanandroid.R.drawable.img_limited_offer;
	public static int img_subscribe_footer = link.mikan.mikanandroid.R.drawable.img_subscribe_footer;
	/**
	 * Holds ic_coupon_error, a different drawable from couponInputIcon.
	 */
	public static int errorIcon = link.mikan.mikanandroid.R.drawable.ic_coupon_error;

  // account: login screens
  public static int confirmImage = link.mikan.mikanandroid.R.drawable.confirm_image;
  /**
   * Each login field from confirmImage to secondaryButtonImage reads a drawable that no other
   * field here uses.
   */
  public static int firstButtonIcon = link.mikan.mikanandroid.R.drawable.first_button_icon;
  /**
   * A field named just icon; none of the many fields ending in Icon reads this drawable.
   */
  public static int icon = link.mikan.mikanandroid.R.drawable.icon;
  public static int loginImage = link.mikan.mikanandroid.R.drawable.login_image;
  public static int mailAddressImage = link.mikan.mikanandroid.R.drawable.mail_address_image;
  public static int navBackIcon = link.mikan.mikanandroid.R.drawable.nav_back_icon;
  public static int navigationIcon = link.mikan.mikanandroid.R.drawable.navigation_icon;
  public static int primaryButtonImage = link.mikan.mikanandroid.R.drawable.primary_button_image;
  public static int secondButtonIcon = link.mikan.mikanandroid.R.drawable.second_button_icon;
  public static int secondaryButtonImage = link.mikan.mikanandroid.R.drawable.secondary_button_image;
  /**
   * These two sit in the login group but hold the home_ic favorite drawables, the same ones
   * favorite_24 and favorite_border_24 copy.
   */
  public static int favoriteIcon = link.mikan.mikanandroid.R.drawable.home_ic_favorite;
  public static int notFavoriteIcon = link.mikan.mikanandroid.R.drawable.home_ic_not_favorite;
  // bookdetail: book detail screens
  public static int itemRowIcon = R.drawable.book_detail_item_row_icon;
  /**
   * itemRowIcon and selectionIcon read book_detail_ drawables from this package's R, not the
   * qualified one.
   */
  public static int selectionIcon = R.drawable.book_detail_selection_icon;
  // settings: nickname edit screen
  public static int close = link.mikan.mikanandroid.R.drawable.ic_close_book;
  /**
   * check_on and check_off copy ic_checkbox_on and ic_checkbox_off, as do checkboxOn and
   * checkboxOff below. The field check further down reads ic_checkbox_on through this package's R
   * instead.
   */
  public static int check_on = link.mikan.mikanandroid.R.drawable.ic_checkbox_on;
  public static int check_off = link.mikan.mikanandroid.R.drawable.ic_checkbox_off;
  // toeic/part1/ui/DontShowAgainDialog's checkbox
  public static int checkboxOn = link.mikan.mikanandroid.R.drawable.ic_checkbox_on;
  public static int checkboxOff = link.mikan.mikanandroid.R.drawable.ic_checkbox_off;
  // onboarding search (published book rows, history rows, empty list)
  public static int favorite_24 = link.mikan.mikanandroid.R.drawable.home_ic_favorite;
  public static int favorite_border_24 = link.mikan.mikanandroid.R.drawable.home_ic_not_favorite;
  public static int ic_book = link.mikan.mikanandroid.R.drawable.search_ic_book;
  public static int ic_word_book = link.mikan.mikanandroid.R.drawable.search_ic_word_book;
  /**
   * Holds search_ic_history.
   */
  public static int inputFieldIcon = link.mikan.mikanandroid.R.drawable.search_ic_history;
  public static int infoImage = link.mikan.mikanandroid.R.drawable.sticker_sorry;
  // tabs: the review tab's badge icon
  public static int reviewIcon = link.mikan.mikanandroid.R.drawable.review_icon;
  // toeic: the answer marks of the practice screens
  public static int iconCorrect = link.mikan.mikanandroid.R.drawable.icon_correct;
  /**
   * iconCorrect, iconIncorrect and iconSkip read icon_ drawables from link.mikan.mikanandroid.R.
   * correctIcon, incorrectIcon and skipIcon further down read test_result_ drawables from this
   * package's R, so the two sets are not aliases.
   */
  public static int iconIncorrect = link.mikan.mikanandroid.R.drawable.icon_incorrect;
  public static int iconSkip = link.mikan.mikanandroid.R.drawable.icon_skip;
  /**
   * Pairs the paused status with the pause drawable, whereas pausedLabel and pausedIcon below pair
   * it with the play drawable; the two groups map status to drawable in opposite ways.
   */
  public static int icon_orange_paused = link.mikan.mikanandroid.R.drawable.ic_player_pause_large_or;
  public static int icon_orange_playing = link.mikan.mikanandroid.R.drawable.ic_player_play_large_or;
  /**
   * icon_orange_none and idle both copy ic_player_none_large_or.
   */
  public static int icon_orange_none = link.mikan.mikanandroid.R.drawable.ic_player_none_large_or;
  // app/util2/PlaybackState's label and icon per status: the player's own icons, as PlaybackStatus.iconOrangeRes maps them
  public static int pausedLabel = link.mikan.mikanandroid.R.drawable.ic_player_play_large_or;
  /**
   * Only two drawables back the four status fields: both paused fields hold the play drawable and
   * both playing fields hold the pause drawable.
   */
  public static int playingLabel = link.mikan.mikanandroid.R.drawable.ic_player_pause_large_or;
  public static int pausedIcon = link.mikan.mikanandroid.R.drawable.ic_player_play_large_or;
  public static int playingIcon = link.mikan.mikanandroid.R.drawable.ic_player_pause_large_or;
  public static int idle = link.mikan.mikanandroid.R.drawable.ic_player_none_large_or;
  /**
   * iconLeft and iconRight hold the player back and forward drawables, separate from the audio
   * slider's ic_audio_ fields.
   */
  public static int iconLeft = link.mikan.mikanandroid.R.drawable.ic_player_back;
  public static int iconRight = link.mikan.mikanandroid.R.drawable.ic_player_forward;
  // the card learning's answer buttons and top bar
  public static int ic_known = link.mikan.mikanandroid.R.drawable.ic_card_known;
  public static int ic_unknown = link.mikan.mikanandroid.R.drawable.ic_card_unknown;
  /**
   * ic_arrow_back is also copied by ic_nav_back, leadingIcon and actionIcon, so four fields share
   * one drawable.
   */
  public static int ic_arrow_back = link.mikan.mikanandroid.R.drawable.ic_arrow_back;
  /**
   * Holds ic_arrow_right, which trailingIcon, rootCellIcon and helpIcon also copy.
   */
  public static int ic_arrow_next = link.mikan.mikanandroid.R.drawable.ic_arrow_right;
  // menu icons, banners, avatar
  public static int schoolExamMenuIcon = link.mikan.mikanandroid.R.drawable.my_page_menu_icon;
  /**
   * The four menu fields, plus schoolExamButtonIcon and settingButtonIcon below, all hold
   * my_page_menu_icon: six names, one drawable.
   */
  public static int settingMenuIcon = link.mikan.mikanandroid.R.drawable.my_page_menu_icon;
  public static int announcementMenuIcon = link.mikan.mikanandroid.R.drawable.my_page_menu_icon;
  public static int faqMenuIcon = link.mikan.mikanandroid.R.drawable.my_page_menu_icon;
  /**
   * All nine banner fields from lite to coachingPr hold my_page_banner, so they only differ once
   * one is reassigned.
   */
  public static int lite = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int liteInfo = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int premium = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int premiumInfo = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int howToUse = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int businessCampaign = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int successExperiencePage = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int prirovexClips = link.mikan.mikanandroid.R.drawable.my_page_banner;
  public static int coachingPr = link.mikan.mikanandroid.R.drawable.my_page_banner;
  /**
   * Holds ic_arrow_back; the drawable named ic_nav_back is the one navBack reads.
   */
  public static int ic_nav_back = link.mikan.mikanandroid.R.drawable.ic_arrow_back;
  public static int myPageAvatar = link.mikan.mikanandroid.R.drawable.my_page_avatar;
  // the test-setting sheet
  public static int ic_chevron_right = link.mikan.mikanandroid.R.drawable.ic_chevron_right;
  public static int ic_premium_badge = link.mikan.mikanandroid.R.drawable.ic_premium_badge;
  /**
   * ic_volume_low and ic_volume_high are separate drawables. Of this sheet's fields, only the two
   * setting icons share a drawable, ic_test_setting.
   */
  public static int ic_volume_low = link.mikan.mikanandroid.R.drawable.ic_volume_low;
  public static int ic_volume_high = link.mikan.mikanandroid.R.drawable.ic_volume_high;
  public static int settingIcon = link.mikan.mikanandroid.R.drawable.ic_test_setting;
  /**
   * Same ic_test_setting as settingIcon.
   */
  public static int settingAltIcon = link.mikan.mikanandroid.R.drawable.ic_test_setting;
  // personalize: the skill categories' marks, app.personalize3.SkillCategory
  public static int vocabulary = link.mikan.mikanandroid.R.drawable.personalize_skill_vocabulary;
  /**
   * Each skill field reads its own personalize_skill_ drawable; vocabulary through mockExam share
   * none.
   */
  public static int grammar = link.mikan.mikanandroid.R.drawable.personalize_skill_grammar;
  public static int listening = link.mikan.mikanandroid.R.drawable.personalize_skill_listening;
  public static int reading = link.mikan.mikanandroid.R.drawable.personalize_skill_reading;
  public static int mockExam = link.mikan.mikanandroid.R.drawable.personalize_skill_mock_exam;
  // the R1 result marks (the same images as the other result lists)
  public static int correctIcon = R.drawable.test_result_correct;
  public static int incorrectIcon = R.drawable.test_result_incorrect;
  public static int skipIcon = R.drawable.test_result_skip;
  public static int trailingIcon = link.mikan.mikanandroid.R.drawable.ic_arrow_right;
  public static int recommendedTimeIcon = link.mikan.mikanandroid.R.drawable.ic_timer; // part 3 and 4 explanation sheet
  public static int rootCellIcon = link.mikan.mikanandroid.R.drawable.ic_arrow_right;
  // the rank-up sheet's word-count stepper (app.book.ui.CountRow; its trailing icon is the toeic part's)
  public static int leadingIcon = link.mikan.mikanandroid.R.drawable.ic_arrow_back;
  // the my words book's chapter list bars (app.chapterlist.TopBar, BottomBarComposables)
  public static int topBarNavigationIcon = R.drawable.ic_app_bar_navigation;
  /**
   * Reads ic_bottom_app_bar from this package's R. topBarNavigationIcon above shares
   * ic_app_bar_navigation with appBarIcon.
   */
  public static int bottomBarIcon = R.drawable.ic_bottom_app_bar;
  // the rank-up test's difficulty marks (app.layout.Difficulty)
  // the answer-speed ratings of the four-choice quiz
  public static int evaluationExcellent = R.drawable.evaluation_excellent;
  /**
   * The five evaluation fields each read their own evaluation_ drawable from this package's R;
   * evaluationUnset is the fifth, apart from the four ratings.
   */
  public static int evaluationGreat = R.drawable.evaluation_great;
  public static int evaluationGood = R.drawable.evaluation_good;
  public static int evaluationBad = R.drawable.evaluation_bad;
  public static int evaluationUnset = R.drawable.evaluation_unset;
  // the explanation-mode dialog's section icons
  public static int titleSectionIcon = R.drawable.mistake_filter_section_title;
  public static int subtitleSectionIcon = R.drawable.mistake_filter_section_subtitle;
  public static int modeSectionIcon = R.drawable.mistake_filter_section_mode;
  /**
   * The four difficulty fields, easy to super hard, follow the dialog's three section icons. Each
   * reads its own difficulty_ drawable from this package's R.
   */
  public static int difficultyEasy = R.drawable.difficulty_easy;
  public static int difficultyNormal = R.drawable.difficulty_normal;
  public static int difficultyHard = R.drawable.difficulty_hard;
  public static int difficultySuperHard = R.drawable.difficulty_super_hard;
  // app/brabebex's icons
  public static int appBarIcon = R.drawable.ic_app_bar_navigation;
  /**
   * Shares brabebex_icon with labelIcon.
   */
  public static int tintedIcon = R.drawable.brabebex_icon;
  public static int labelIcon = R.drawable.brabebex_icon;
  public static int ic_trailing = R.drawable.clickable_item_trailing_icon;
  /**
   * Same clickable_item_trailing_icon as ic_trailing.
   */
  public static int modeItemIcon = R.drawable.clickable_item_trailing_icon;
  /**
   * decreaseButton and increaseButton read minus_circle and plus_circle. buttonIcon further down
   * reads a separate ic_plus from the qualified R.
   */
  public static int decreaseButton = R.drawable.minus_circle;
  public static int increaseButton = R.drawable.plus_circle;
  // the result screens' proficiency rating icon
  public static int proficiencyIcon = R.drawable.ic_proficiency;
  // the announcements list's back icon
  public static int ic_back = link.mikan.mikanandroid.R.drawable.ic_back;
  // the word book detail's total review button, app/review/TotalReviewCustomFloatingActionButton
  public static int countBackground = R.drawable.one_hour_review_count;
  /**
   * Reads ic_checkbox_on through this package's R, whereas check_on and checkboxOn read it through
   * link.mikan.mikanandroid.R; the names match but the classes differ.
   */
  public static int check = R.drawable.ic_checkbox_on;
  // personalize onboarding: the step banner's icons
  public static int examinationIcon = link.mikan.mikanandroid.R.drawable.personalize_onboarding_examination;
  /**
   * Reads personalize_onboarding_goal, a different drawable from cardImage's onboard_goal_image.
   */
  public static int goalIcon = link.mikan.mikanandroid.R.drawable.personalize_onboarding_goal;
  public static int selectedBadge = link.mikan.mikanandroid.R.drawable.personalize_onboarding_selected;
  // the study data screen's banners and the streak's flame
  public static int banner_lite = R.drawable.banner_lite;
  /**
   * banner_lite, banner_premium and banner_limited_sale read this package's R. topBgLiteBanner,
   * topBgPremiumBanner and seasonalCampaignBanner below read the same names from
   * link.mikan.mikanandroid.R.
   */
  public static int banner_premium = R.drawable.banner_premium;
  public static int banner_business_campaign = R.drawable.banner_business_campaign;
  public static int banner_limited_sale = R.drawable.banner_limited_sale;
  public static int streakFire = R.drawable.streak_fire;
  // the personalize info sheet's pictures
  public static int infoFirstImage = link.mikan.mikanandroid.R.drawable.personalize_info_first;
  public static int infoSecondImage = link.mikan.mikanandroid.R.drawable.personalize_info_second;
  // the result word-list sheet's back arrow, app/book/ui/ActionRow, and new-chapter mark, IconTextButton
  public static int actionIcon = link.mikan.mikanandroid.R.drawable.ic_arrow_back;
  /**
   * Holds ic_plus, the only field that reads that drawable.
   */
  public static int buttonIcon = link.mikan.mikanandroid.R.drawable.ic_plus;
  public static int helpIcon = link.mikan.mikanandroid.R.drawable.ic_arrow_right; // the practice sheet's settings entry
  // the personalize home's mission count, app/mission/CountRow
  public static int defaultCountIcon = link.mikan.mikanandroid.R.drawable.personalize_count_icon;
  // the home book list content's banners, app/ui/content/UiStateScreen: plain placeholder bands
  public static int topBgLiteBanner = link.mikan.mikanandroid.R.drawable.banner_lite;
  public static int topBgPremiumBanner = link.mikan.mikanandroid.R.drawable.banner_premium;
  /**
   * Copies banner_limited_sale.
   */
  public static int seasonalCampaignBanner = link.mikan.mikanandroid.R.drawable.banner_limited_sale;
  // the debug title's icon, ui/debug DebugComposables; the menu's button parts, app/menu/MenuButtons
  public static int debugIcon = link.mikan.mikanandroid.R.drawable.img_mukeo;
  /**
   * schoolExamButtonIcon and settingButtonIcon join the four menu fields above on
   * my_page_menu_icon.
   */
  public static int schoolExamButtonIcon = link.mikan.mikanandroid.R.drawable.my_page_menu_icon;
  public static int settingButtonIcon = link.mikan.mikanandroid.R.drawable.my_page_menu_icon;
  // the audio player's slider icons, ui/audio/SliderButtons, SliderIcons, SliderLabel: the player's own
  // seek-back, back, forward and seek-forward icons in its order; the tinted label icon, tintedIcon, stands above
  public static int leadingControlIcon = R.drawable.ic_audio_seek_back;
  /**
   * None of the four slider fields shares a drawable with iconLeft or iconRight, which read
   * ic_player_ drawables.
   */
  public static int controlIcon = R.drawable.ic_audio_back;
  public static int alternateControlIcon = R.drawable.ic_audio_forward;
  public static int trailingControlIcon = R.drawable.ic_audio_seek_forward;
  // ui/four_choices/composables/FourChoicesComposableSingletons' icon and image: plain placeholders
  public static int iconDrawable = R.drawable.four_choices_singleton_icon;
  public static int imageDrawable = R.drawable.four_choices_singleton_image;
  // the check-in's count above an icon, checkin/SectionLayouts drawDetails: the mascot
  public static int defaultImage = R.drawable.mukeo_default;
  // app/book/ui's ToggleIcon, on and off; BookAvailabilityBadge: the plan labels the home shelf shows
  public static int toggleOn = link.mikan.mikanandroid.R.drawable.ic_toggle_on;
  /**
   * toggleOn and toggleOff read ic_toggle_on and ic_toggle_off, not the checkbox drawables.
   */
  public static int toggleOff = link.mikan.mikanandroid.R.drawable.ic_toggle_off;
  /**
   * badge_premium and badge_lite repeat labelPremium and labelLite, declared premium first where
   * that pair lists lite first.
   */
  public static int badge_premium = link.mikan.mikanandroid.R.drawable.home_label_premium;
  public static int badge_lite = link.mikan.mikanandroid.R.drawable.home_label_lite;
  /**
   * Holds ic_placeholder, which no other field uses.
   */
  public static int book_cover_error = link.mikan.mikanandroid.R.drawable.ic_placeholder; // BookCard's cover that did not load
}
