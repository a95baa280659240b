/*
 * Resolves the root view of an inflated layout to its typed binding object for the data binding
 * framework's mapper lookup. A static table turns each R.layout id into a compact id from 1 to 55.
 * getDataBinder splits those compact ids into groups of fifty and passes the id to
 * createGroupOneBinding or createGroupTwoBinding. Each of those compares the root view's tag
 * string with the expected layout path and constructs the binding. An unknown layout id yields
 * null, a view without a tag raises RuntimeException, and a tag for any other layout raises
 * IllegalArgumentException. collectDependencies adds one more mapper from the androidx base
 * adapters library.
 */
package link.prirovex.mikanandroid;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityUgRankSelectBinding;
import databinding.FragmentRankingBinding;
import databinding.LegacyFragmentLearningReminderBinding;
import databinding.ViewRankArhievementBinding;
import databinding.ActivityWebForSchoolExamBinding;
import databinding.LegacyFragmentMypageBinding;
import databinding.FragmentImportTutorialBinding;
import databinding.ListRowPlaceBinding;
import databinding.HeaderOnlineTestResultBinding;
import databinding.ActivityPlaceListBinding;
import databinding.FragmentLearningReminderBinding;
import databinding.ListRowSectionHeaderBinding;
import databinding.DialogDownloadProgressBinding;
import databinding.HeaderRankUpTestResultBinding;
import databinding.ActivityRankAchievementBinding;
import databinding.ListRowSimpleBinding;
import databinding.FragmentLegacyImportTutorialBinding;
import databinding.ActivityRankUpTestBinding;
import databinding.ListRowSpeakingResultWordBinding;
import databinding.FragmentLegacyOtherBinding;
import databinding.LegacyActivityDailyGoalAchieveBinding;
import databinding.ActivityRankingBinding;
import databinding.ListRowWordBinding;
import databinding.ActivityLearnSw600dpBinding;
import databinding.LegacyActivityDebugMenuBinding;
import databinding.ActivityRegisterRoomsBinding;
import databinding.NavHeaderBinding;
import databinding.DialogPostRecordStudyPlusBinding;
import databinding.LegacyActivityLearnBinding;
import databinding.ActivitySettingPreferencesBinding;
import databinding.NavViewBinding;
import databinding.DialogProRequestBinding;
import databinding.LegacyActivityRankAchievementBinding;
import databinding.ActivityLegacySettingPreferencesBinding;
import databinding.FragmentMypageBinding;
import databinding.ProRecommendCardBinding;
import databinding.ActivitySpeakingExamBinding;
import databinding.DialogReviewRequestBinding;
import databinding.LegacyActivityRankUpTestBinding;
import databinding.ActivityLegacyTestBinding;
import databinding.ViewCategoryArhievementBinding;
import databinding.LegacyActivityTestBinding;
import databinding.ActivityTestBinding;
import databinding.ViewGoalArhievementBinding;
import databinding.ActivityLicenseBinding;
import databinding.LegacyActivityTestResultBinding;
import databinding.ActivityTestResultBinding;
import databinding.FragmentProReccomendBinding;
import databinding.ViewMypagePanelBinding;
import databinding.ActivityCategoryAchievementBinding;
import databinding.ActivityDailyGoalAchieveBinding;
import databinding.ActivityDebugMenuBinding;
import databinding.ActivityHistoryQuestionDetailBinding;
import databinding.ActivityLearnBinding;
import databinding.ActivityMyPageBinding;
import databinding.ActivityNotificationDetailBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no instance state; every lookup reads the one static table, so separate instances give the
 * same answers for the same layout id and tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Compact ids run from 1 to 55 with no gaps, and each must stay above 0: SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder treats 0 as an unknown layout. Adding a layout
   * takes three steps: a new constant, a put in the static block, and a case in the group method
   * chosen by (id - 1) / 50.
   */
  private static final int LAYOUT_ACTIVITYCATEGORYACHIEVEMENT = 1;

  private static final int LAYOUT_ACTIVITYDAILYGOALACHIEVE = 2;

  private static final int LAYOUT_ACTIVITYDEBUGMENU = 3;

  private static final int LAYOUT_ACTIVITYHISTORYQUESTIONDETAIL = 4;

  /**
   * One compact id covers two binding classes here. The case for id 5 picks the default or the
   * sw600dp variant by the tag string, so only one table entry is needed for both resource
   * folders.
   */
  private static final int LAYOUT_ACTIVITYLEARN = 5;

  /**
   * One of three ids (6, 16 and 19) whose case accepts only a tag from the layout-v21 folder, not
   * from the plain layout folder.
   */
  private static final int LAYOUT_ACTIVITYLEGACYSETTINGPREFERENCES = 6;

  private static final int LAYOUT_ACTIVITYLEGACYTEST = 7;

  private static final int LAYOUT_ACTIVITYLICENSE = 8;

  private static final int LAYOUT_ACTIVITYMYPAGE = 9;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONDETAIL = 10;

  private static final int LAYOUT_ACTIVITYPLACELIST = 11;

  private static final int LAYOUT_ACTIVITYRANKACHIEVEMENT = 12;

  private static final int LAYOUT_ACTIVITYRANKUPTEST = 13;

  private static final int LAYOUT_ACTIVITYRANKING = 14;

  private static final int LAYOUT_ACTIVITYREGISTERROOMS = 15;

  private static final int LAYOUT_ACTIVITYSETTINGPREFERENCES = 16;

  private static final int LAYOUT_ACTIVITYSPEAKINGEXAM = 17;

  private static final int LAYOUT_ACTIVITYTEST = 18;

  /**
   * Id 19 is the third id that accepts only a layout-v21 tag, so a tag of
   * layout/activity_test_result_0 is rejected.
   */
  private static final int LAYOUT_ACTIVITYTESTRESULT = 19;

  private static final int LAYOUT_ACTIVITYUGRANKSELECT = 20;

  private static final int LAYOUT_ACTIVITYWEBFORSCHOOLEXAM = 21;

  private static final int LAYOUT_DIALOGDOWNLOADPROGRESS = 22;

  private static final int LAYOUT_DIALOGPOSTRECORDSTUDYPLUS = 23;

  private static final int LAYOUT_DIALOGPROREQUEST = 24;

  private static final int LAYOUT_DIALOGREVIEWREQUEST = 25;

  private static final int LAYOUT_FRAGMENTIMPORTTUTORIAL = 26;

  private static final int LAYOUT_FRAGMENTLEARNINGREMINDER = 27;

  private static final int LAYOUT_FRAGMENTLEGACYIMPORTTUTORIAL = 28;

  private static final int LAYOUT_FRAGMENTLEGACYOTHER = 29;

  private static final int LAYOUT_FRAGMENTMYPAGE = 30;

  private static final int LAYOUT_FRAGMENTPRORECCOMEND = 31;

  private static final int LAYOUT_FRAGMENTRANKING = 32;

  private static final int LAYOUT_HEADERONLINETESTRESULT = 33;

  private static final int LAYOUT_HEADERRANKUPTESTRESULT = 34;

  /**
   * Legacy layouts get their own compact ids, from 35 to 43, and their own binding classes. They
   * are separate table entries, not variants chosen inside the cases of the matching non-legacy
   * layouts.
   */
  private static final int LAYOUT_LEGACYACTIVITYDAILYGOALACHIEVE = 35;

  private static final int LAYOUT_LEGACYACTIVITYDEBUGMENU = 36;

  private static final int LAYOUT_LEGACYACTIVITYLEARN = 37;

  private static final int LAYOUT_LEGACYACTIVITYRANKACHIEVEMENT = 38;

  private static final int LAYOUT_LEGACYACTIVITYRANKUPTEST = 39;

  private static final int LAYOUT_LEGACYACTIVITYTEST = 40;

  private static final int LAYOUT_LEGACYACTIVITYTESTRESULT = 41;

  private static final int LAYOUT_LEGACYFRAGMENTLEARNINGREMINDER = 42;

  private static final int LAYOUT_LEGACYFRAGMENTMYPAGE = 43;

  private static final int LAYOUT_LISTROWPLACE = 44;

  private static final int LAYOUT_LISTROWSECTIONHEADER = 45;

  private static final int LAYOUT_LISTROWSIMPLE = 46;

  private static final int LAYOUT_LISTROWSPEAKINGRESULTWORD = 47;

  private static final int LAYOUT_LISTROWWORD = 48;

  private static final int LAYOUT_NAVHEADER = 49;

  /**
   * Id 50 is the last one routed to group one: (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_NAVVIEW = 50;

  /**
   * Id 51 opens group two: (51 - 1) / 50 = 1, so this id and ids 52 to 55 are built by
   * createGroupTwoBinding.
   */
  private static final int LAYOUT_PRORECOMMENDCARD = 51;

  private static final int LAYOUT_VIEWCATEGORYARHIEVEMENT = 52;

  private static final int LAYOUT_VIEWGOALARHIEVEMENT = 53;

  private static final int LAYOUT_VIEWMYPAGEPANEL = 54;

  private static final int LAYOUT_VIEWRANKARHIEVEMENT = 55;

  /**
   * Maps app R.layout resource ids (keys) to the compact ids above (values). The capacity of 55
   * matches the number of puts, so the array does not have to grow while the static block runs.
   * The keys are read from R at runtime, so the table follows whatever values the resource ids
   * hold in a given build.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(55);

  static {
    // Runs once at class load, before any getDataBinder call can read the table. A layout left out
    // of these puts is treated as unknown, and getDataBinder returns null for it even if a group
    // method has a case for its compact id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_category_achievement, LAYOUT_ACTIVITYCATEGORYACHIEVEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_daily_goal_achieve, LAYOUT_ACTIVITYDAILYGOALACHIEVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug_menu, LAYOUT_ACTIVITYDEBUGMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_question_detail, LAYOUT_ACTIVITYHISTORYQUESTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_learn, LAYOUT_ACTIVITYLEARN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_legacy_setting_preferences, LAYOUT_ACTIVITYLEGACYSETTINGPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_legacy_test, LAYOUT_ACTIVITYLEGACYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_license, LAYOUT_ACTIVITYLICENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_page, LAYOUT_ACTIVITYMYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_detail, LAYOUT_ACTIVITYNOTIFICATIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_place_list, LAYOUT_ACTIVITYPLACELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rank_achievement, LAYOUT_ACTIVITYRANKACHIEVEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rank_up_test, LAYOUT_ACTIVITYRANKUPTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ranking, LAYOUT_ACTIVITYRANKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_rooms, LAYOUT_ACTIVITYREGISTERROOMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_preferences, LAYOUT_ACTIVITYSETTINGPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_speaking_exam, LAYOUT_ACTIVITYSPEAKINGEXAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_result, LAYOUT_ACTIVITYTESTRESULT);
    // Every value put here is a distinct constant between 1 and 55, so no two layouts share a
    // compact id and no put overwrites another.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ug_rank_select, LAYOUT_ACTIVITYUGRANKSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_for_school_exam, LAYOUT_ACTIVITYWEBFORSCHOOLEXAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download_progress, LAYOUT_DIALOGDOWNLOADPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_post_record_study_plus, LAYOUT_DIALOGPOSTRECORDSTUDYPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pro_request, LAYOUT_DIALOGPROREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_review_request, LAYOUT_DIALOGREVIEWREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_import_tutorial, LAYOUT_FRAGMENTIMPORTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_learning_reminder, LAYOUT_FRAGMENTLEARNINGREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_legacy_import_tutorial, LAYOUT_FRAGMENTLEGACYIMPORTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_legacy_other, LAYOUT_FRAGMENTLEGACYOTHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mypage, LAYOUT_FRAGMENTMYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pro_reccomend, LAYOUT_FRAGMENTPRORECCOMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ranking, LAYOUT_FRAGMENTRANKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_online_test_result, LAYOUT_HEADERONLINETESTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_rank_up_test_result, LAYOUT_HEADERRANKUPTESTRESULT);
    // The legacy entries sit between the header and list_row entries, and their values continue
    // the same consecutive sequence, so the compact ids stay gap-free.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_daily_goal_achieve, LAYOUT_LEGACYACTIVITYDAILYGOALACHIEVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_debug_menu, LAYOUT_LEGACYACTIVITYDEBUGMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_learn, LAYOUT_LEGACYACTIVITYLEARN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_rank_achievement, LAYOUT_LEGACYACTIVITYRANKACHIEVEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_rank_up_test, LAYOUT_LEGACYACTIVITYRANKUPTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_test, LAYOUT_LEGACYACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_activity_test_result, LAYOUT_LEGACYACTIVITYTESTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_fragment_learning_reminder, LAYOUT_LEGACYFRAGMENTLEARNINGREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legacy_fragment_mypage, LAYOUT_LEGACYFRAGMENTMYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_place, LAYOUT_LISTROWPLACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_section_header, LAYOUT_LISTROWSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_simple, LAYOUT_LISTROWSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_speaking_result_word, LAYOUT_LISTROWSPEAKINGRESULTWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_word, LAYOUT_LISTROWWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nav_header, LAYOUT_NAVHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nav_view, LAYOUT_NAVVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_recommend_card, LAYOUT_PRORECOMMENDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_category_arhievement, LAYOUT_VIEWCATEGORYARHIEVEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_goal_arhievement, LAYOUT_VIEWGOALARHIEVEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_mypage_panel, LAYOUT_VIEWMYPAGEPANEL);
    // Last entry; its value of 55 is the highest compact id and equals the table's initial
    // capacity.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_rank_arhievement, LAYOUT_VIEWRANKARHIEVEMENT);
  }

  /**
   * Returns a new one-element list on each call, holding a new mapper from the
   * androidx.databinding base adapters library. The framework can consult the mappers listed here
   * alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks up the compact id, checks the root view's tag, and routes to a group method. For
   * example, R.layout.list_row_word maps to 48, and (48 - 1) / 50 = 0. So createGroupOneBinding
   * builds ListRowWordBinding if the tag equals layout/list_row_word_0. A layout id missing from
   * the table gets 0 from SparseIntArray.get, and the method returns null without reading the
   * view's tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout id is not in the table. Every stored value is at least 1, so a
    // positive result always names a known layout.
    if(localizedLayoutId > 0) {
      // The tag is read once here and passed down as a parameter, so the group methods compare
      // this same object and never call getTag themselves. A null tag fails here, before any
      // binding class is chosen.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per method
      int index = (localizedLayoutId - 1) / 50;
      // With compact ids 1 to 55, the index can only be 0 or 1. Ids up to 100 would still fit
      // these two cases, but id 101 would give (101 - 1) / 50 = 2, match no case, and reach the
      // null return below.
      switch(index) {
        case 0: {
          return createGroupOneBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return createGroupTwoBinding(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for any layout id that is absent from the table, because the switch above covers
    // every index that ids 1 to 55 can produce.
    return null;
  }

  /**
   * Builds the binding for compact ids 1 to 50. Every case either returns a new binding or throws,
   * so no case falls through into the next. A tag that is not a String, or is a String for a
   * different layout, fails the equals check. That raises IllegalArgumentException, and its
   * message includes the tag that was received.
   */
  private final ViewDataBinding createGroupOneBinding(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
      switch(localizedLayoutId) {
            case  LAYOUT_ACTIVITYCATEGORYACHIEVEMENT: {
          // The expected tag is the resource folder, a slash, the layout name and _0. The literal
          // sits on the left of equals, so a tag of any other type simply fails the match instead
          // of causing a cast or method error.
          if("layout/activity_category_achievement_0".equals(tag)) {
            return new ActivityCategoryAchievementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_category_achievement is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYDAILYGOALACHIEVE: {
          if("layout/activity_daily_goal_achieve_0".equals(tag)) {
            return new ActivityDailyGoalAchieveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_daily_goal_achieve is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYDEBUGMENU: {
          if("layout/activity_debug_menu_0".equals(tag)) {
            return new ActivityDebugMenuBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_debug_menu is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYHISTORYQUESTIONDETAIL: {
          if("layout/activity_history_question_detail_0".equals(tag)) {
            return new ActivityHistoryQuestionDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_history_question_detail is invalid. Received: " + tag);
        }
            // The default phone layout and the sw600dp layout share this compact id, so this case
            // checks two tags before giving up.
            case  LAYOUT_ACTIVITYLEARN: {
          if("layout/activity_learn_0".equals(tag)) {
            return new ActivityLearnBinding(bindingComponent, view);
          }
          // A tag from the layout-sw600dp folder yields ActivityLearnSw600dpBinding, not
          // ActivityLearnBinding. Callers that receive a binding for this layout should therefore
          // rely only on the ViewDataBinding return type, not on one concrete class.
          if("layout-sw600dp/activity_learn_0".equals(tag)) {
            return new ActivityLearnSw600dpBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_learn is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYLEGACYSETTINGPREFERENCES: {
          // Only the layout-v21 folder tag is accepted, so a view tagged
          // layout/activity_legacy_setting_preferences_0 makes this case throw.
          if("layout-v21/activity_legacy_setting_preferences_0".equals(tag)) {
            return new ActivityLegacySettingPreferencesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_legacy_setting_preferences is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYLEGACYTEST: {
          if("layout/activity_legacy_test_0".equals(tag)) {
            return new ActivityLegacyTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_legacy_test is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYLICENSE: {
          if("layout/activity_license_0".equals(tag)) {
            return new ActivityLicenseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_license is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYMYPAGE: {
          if("layout/activity_my_page_0".equals(tag)) {
            return new ActivityMyPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_page is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYNOTIFICATIONDETAIL: {
          if("layout/activity_notification_detail_0".equals(tag)) {
            return new ActivityNotificationDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_detail is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYPLACELIST: {
          if("layout/activity_place_list_0".equals(tag)) {
            return new ActivityPlaceListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_place_list is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYRANKACHIEVEMENT: {
          if("layout/activity_rank_achievement_0".equals(tag)) {
            return new ActivityRankAchievementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_rank_achievement is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYRANKUPTEST: {
          if("layout/activity_rank_up_test_0".equals(tag)) {
            return new ActivityRankUpTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_rank_up_test is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYRANKING: {
          if("layout/activity_ranking_0".equals(tag)) {
            return new ActivityRankingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ranking is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYREGISTERROOMS: {
          if("layout/activity_register_rooms_0".equals(tag)) {
            return new ActivityRegisterRoomsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_rooms is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYSETTINGPREFERENCES: {
          // Like id 6, this case accepts only the layout-v21 tag for activity_setting_preferences.
          if("layout-v21/activity_setting_preferences_0".equals(tag)) {
            return new ActivitySettingPreferencesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_preferences is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYSPEAKINGEXAM: {
          if("layout/activity_speaking_exam_0".equals(tag)) {
            return new ActivitySpeakingExamBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_speaking_exam is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYTEST: {
          if("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYTESTRESULT: {
          // Like ids 6 and 16, this case accepts only the layout-v21 tag for activity_test_result.
          if("layout-v21/activity_test_result_0".equals(tag)) {
            return new ActivityTestResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_test_result is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYUGRANKSELECT: {
          if("layout/activity_ug_rank_select_0".equals(tag)) {
            return new ActivityUgRankSelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ug_rank_select is invalid. Received: " + tag);
        }
            case  LAYOUT_ACTIVITYWEBFORSCHOOLEXAM: {
          if("layout/activity_web_for_school_exam_0".equals(tag)) {
            return new ActivityWebForSchoolExamBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_for_school_exam is invalid. Received: " + tag);
        }
            case  LAYOUT_DIALOGDOWNLOADPROGRESS: {
          if("layout/dialog_download_progress_0".equals(tag)) {
            return new DialogDownloadProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download_progress is invalid. Received: " + tag);
        }
            case  LAYOUT_DIALOGPOSTRECORDSTUDYPLUS: {
          if("layout/dialog_post_record_study_plus_0".equals(tag)) {
            return new DialogPostRecordStudyPlusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_post_record_study_plus is invalid. Received: " + tag);
        }
            case  LAYOUT_DIALOGPROREQUEST: {
          if("layout/dialog_pro_request_0".equals(tag)) {
            return new DialogProRequestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pro_request is invalid. Received: " + tag);
        }
            case  LAYOUT_DIALOGREVIEWREQUEST: {
          if("layout/dialog_review_request_0".equals(tag)) {
            return new DialogReviewRequestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_review_request is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTIMPORTTUTORIAL: {
          if("layout/fragment_import_tutorial_0".equals(tag)) {
            return new FragmentImportTutorialBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_import_tutorial is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTLEARNINGREMINDER: {
          if("layout/fragment_learning_reminder_0".equals(tag)) {
            return new FragmentLearningReminderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_learning_reminder is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTLEGACYIMPORTTUTORIAL: {
          if("layout/fragment_legacy_import_tutorial_0".equals(tag)) {
            return new FragmentLegacyImportTutorialBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_legacy_import_tutorial is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTLEGACYOTHER: {
          if("layout/fragment_legacy_other_0".equals(tag)) {
            return new FragmentLegacyOtherBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_legacy_other is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTMYPAGE: {
          if("layout/fragment_mypage_0".equals(tag)) {
            return new FragmentMypageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mypage is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTPRORECCOMEND: {
          if("layout/fragment_pro_reccomend_0".equals(tag)) {
            return new FragmentProReccomendBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pro_reccomend is invalid. Received: " + tag);
        }
            case  LAYOUT_FRAGMENTRANKING: {
          if("layout/fragment_ranking_0".equals(tag)) {
            return new FragmentRankingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ranking is invalid. Received: " + tag);
        }
            case  LAYOUT_HEADERONLINETESTRESULT: {
          if("layout/header_online_test_result_0".equals(tag)) {
            return new HeaderOnlineTestResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for header_online_test_result is invalid. Received: " + tag);
        }
            case  LAYOUT_HEADERRANKUPTESTRESULT: {
          if("layout/header_rank_up_test_result_0".equals(tag)) {
            return new HeaderRankUpTestResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for header_rank_up_test_result is invalid. Received: " + tag);
        }
            // Legacy cases check their own legacy_ tags. A view inflated from the non-legacy
            // layout of the same screen carries a different layout id, so it never reaches this
            // case.
            case  LAYOUT_LEGACYACTIVITYDAILYGOALACHIEVE: {
          if("layout/legacy_activity_daily_goal_achieve_0".equals(tag)) {
            return new LegacyActivityDailyGoalAchieveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_daily_goal_achieve is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYACTIVITYDEBUGMENU: {
          if("layout/legacy_activity_debug_menu_0".equals(tag)) {
            return new LegacyActivityDebugMenuBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_debug_menu is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYACTIVITYLEARN: {
          if("layout/legacy_activity_learn_0".equals(tag)) {
            return new LegacyActivityLearnBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_learn is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYACTIVITYRANKACHIEVEMENT: {
          if("layout/legacy_activity_rank_achievement_0".equals(tag)) {
            return new LegacyActivityRankAchievementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_rank_achievement is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYACTIVITYRANKUPTEST: {
          if("layout/legacy_activity_rank_up_test_0".equals(tag)) {
            return new LegacyActivityRankUpTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_rank_up_test is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYACTIVITYTEST: {
          if("layout/legacy_activity_test_0".equals(tag)) {
            return new LegacyActivityTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_test is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYACTIVITYTESTRESULT: {
          if("layout/legacy_activity_test_result_0".equals(tag)) {
            return new LegacyActivityTestResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_activity_test_result is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYFRAGMENTLEARNINGREMINDER: {
          if("layout/legacy_fragment_learning_reminder_0".equals(tag)) {
            return new LegacyFragmentLearningReminderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_fragment_learning_reminder is invalid. Received: " + tag);
        }
            case  LAYOUT_LEGACYFRAGMENTMYPAGE: {
          if("layout/legacy_fragment_mypage_0".equals(tag)) {
            return new LegacyFragmentMypageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for legacy_fragment_mypage is invalid. Received: " + tag);
        }
            case  LAYOUT_LISTROWPLACE: {
          if("layout/list_row_place_0".equals(tag)) {
            return new ListRowPlaceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_row_place is invalid. Received: " + tag);
        }
            case  LAYOUT_LISTROWSECTIONHEADER: {
          if("layout/list_row_section_header_0".equals(tag)) {
            return new ListRowSectionHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_row_section_header is invalid. Received: " + tag);
        }
            case  LAYOUT_LISTROWSIMPLE: {
          if("layout/list_row_simple_0".equals(tag)) {
            return new ListRowSimpleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_row_simple is invalid. Received: " + tag);
        }
            case  LAYOUT_LISTROWSPEAKINGRESULTWORD: {
          if("layout/list_row_speaking_result_word_0".equals(tag)) {
            return new ListRowSpeakingResultWordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_row_speaking_result_word is invalid. Received: " + tag);
        }
            case  LAYOUT_LISTROWWORD: {
          if("layout/list_row_word_0".equals(tag)) {
            return new ListRowWordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_row_word is invalid. Received: " + tag);
        }
            case  LAYOUT_NAVHEADER: {
          if("layout/nav_header_0".equals(tag)) {
            return new NavHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nav_header is invalid. Received: " + tag);
        }
            // Last case in this method, for compact id 50; any id above 50 is routed to
            // createGroupTwoBinding.
            case  LAYOUT_NAVVIEW: {
          if("layout/nav_view_0".equals(tag)) {
            return new NavViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nav_view is invalid. Received: " + tag);
        }
    }
    // getDataBinder sends only ids 1 to 50 here, and each of them has a case that returns or
    // throws. So this null is returned only when the method is given an id outside that range.
    return null;
  }

  /**
   * Handles compact ids 51 to 55, the ones for which (id - 1) / 50 equals 1. Its cases follow the
   * same rule as group one: an exact tag match builds the binding, and anything else throws
   * IllegalArgumentException naming the layout and the received tag. An id below 51 matches no
   * case here and gets null.
   */
  private final ViewDataBinding createGroupTwoBinding(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
      switch(localizedLayoutId) {
            case  LAYOUT_PRORECOMMENDCARD: {
          if("layout/pro_recommend_card_0".equals(tag)) {
            return new ProRecommendCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pro_recommend_card is invalid. Received: " + tag);
        }
            case  LAYOUT_VIEWCATEGORYARHIEVEMENT: {
          if("layout/view_category_arhievement_0".equals(tag)) {
            return new ViewCategoryArhievementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_category_arhievement is invalid. Received: " + tag);
        }
            case  LAYOUT_VIEWGOALARHIEVEMENT: {
          if("layout/view_goal_arhievement_0".equals(tag)) {
            return new ViewGoalArhievementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_goal_arhievement is invalid. Received: " + tag);
        }
            case  LAYOUT_VIEWMYPAGEPANEL: {
          if("layout/view_mypage_panel_0".equals(tag)) {
            return new ViewMypagePanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_mypage_panel is invalid. Received: " + tag);
        }
            // Highest compact id, 55. A layout added after it would take 56 and would still be
            // routed to this method, since (56 - 1) / 50 = 1, up to id 100.
            case  LAYOUT_VIEWRANKARHIEVEMENT: {
          if("layout/view_rank_arhievement_0".equals(tag)) {
            return new ViewRankArhievementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_rank_arhievement is invalid. Received: " + tag);
        }
    }
    // Reached only for ids without a case in this method, which getDataBinder does not send here.
    return null;
  }

  /**
   * Overload for a layout whose root is given as several views. It uses the same table lookup and
   * the same null-tag rule as the single-view overload, and it reads the tag from the first
   * element only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before the table is read, so views[0] below is never read
    // from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id absent from the table skips the tag check, since SparseIntArray.get returns 0
    // for it.
    if(localizedLayoutId > 0) {
      // Only views[0] is checked for a tag; the other elements of the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
