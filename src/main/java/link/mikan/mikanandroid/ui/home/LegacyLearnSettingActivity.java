/*
 * Study-settings screen: it shows and edits the saved study mode (card or test), words per
 * session, question type, daily goal and red-sheet flag. onCreate loads these values into the
 * fields studyMode, wordCount and dailyGoal and into the views. After that, each ButterKnife click
 * handler updates its field, storage (StudySettingPrefs or UserManager) and text together.
 * Question-type and red-sheet changes first pass pro checks, which may show a toast or push
 * ProRecommendFragment instead of saving. Picking a drawer item returns its id as the activity
 * result and finishes. The footer banner load is an Rx subscription held in disposables and
 * disposed in onDestroy.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;

import link.mikan.mikanandroid.R;
import tracking.ProExplainSource;
import analytics.IntentExtraKey;
import link.mikan.mikanandroid.domain.analytics.AnalyticsEventLogger;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.mikan.mikanandroid.ui.NavigationItem;
import link.mikan.mikanandroid.ui.NavigationListAdapter;
import app.dalsarex.PostRecordToDalsaRexDialogFragment;
import link.prirovex.mikanandroid.ui.subscribe.ProRecommendFragment;
import link.mikan.mikanandroid.utils.ScreenTracker;
import utils.Campaign;
import link.mikan.mikanandroid.utils.NavigationHelper;
import link.mikan.mikanandroid.utils.ProStatus;
import link.mikan.mikanandroid.utils.RewardPrefs;
import link.mikan.mikanandroid.utils.StudySettingPrefs;

public class LegacyLearnSettingActivity extends AppCompatActivity {

    @BindView(R.id.card_on_text_view)
    TextView cardOnTextView;

    @BindView(R.id.test_on_text_view)
    TextView testOnTextView;

    @BindView(R.id.button_minus)
    ImageButton minusButton;

    @BindView(R.id.button_plus)
    ImageButton plusButton;

    @BindView(R.id.word_count_text_view)
    TextView wordCountTextView;

    @BindView(R.id.english_to_japanese_text_view)
    TextView englishToJapaneseTextView;

    @BindView(R.id.japanese_to_english_text_view)
    TextView japaneseToEnglishTextView;

    @BindView(R.id.listening_text_view)
    TextView listeningTextView;

    @BindView(R.id.daily_goal_word_count_text_view)
    TextView dailyGoalWordCountTextView;

    @BindView(R.id.button_post_record_study_plus)
    ImageButton dalsaRexButton;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.switch_red_sheet)
    SwitchCompat redSheetSwitch;

    @BindView(R.id.nav_header)
    RelativeLayout navHeader;

    @BindView(R.id.nav_menu_items)
    ListView navListView;

    @BindView(R.id.nav_footer)
    ImageView navigationFooter;
    /**
     * Holds the three key icons; onCreate hides all of them for pro users.
     */
    @BindViews({R.id.ic_pro_only_key1, R.id.ic_pro_only_key2, R.id.ic_pro_only_key3})
    List<ImageView> ic_pro_only_keys;

    /**
     * Holds the footer banner subscription so onDestroy can cancel it.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Gate for a question-type tap, and EnglishToJapanese passes both checks. While pro activation
     * is pending, any other mode only shows a toast and nothing is saved. When the pro lock is on
     * and the user is not pro, it opens ProRecommendFragment with an extra naming the blocked
     * mode, again without saving. Otherwise updateStudyModeViews stores and shows the mode.
     */
    private void setStudyMode(String mode) {
        if (ProStatus.isProActivationPending(this) && !mode.equals("EnglishToJapanese")) {
            Toast.makeText(this, R.string.toast_text_pro_valid_in_fiture, Toast.LENGTH_LONG).show();
            return;
        }

        // isPr is read before syncProStatus, so this tap is decided on the status held before the
        // sync.
        boolean isPr = settings.isPro(this);
        settings.syncProStatus(this);
        if (ProStatus.proLockEnabled && !isPr && !mode.equals("EnglishToJapanese")) {
            // Any mode other than JapaneseToEnglish counts as listening here; e.g. "Listening"
            // yields EXTRA_STUDY_SETTING_LISTENING.
            IntentExtraKey extra = mode.equals("JapaneseToEnglish") ? IntentExtraKey.EXTRA_STUDY_SETTING_JP_TO_EN : IntentExtraKey.EXTRA_STUDY_SETTING_LISTENING;
            HashMap<IntentExtraKey, String> hashMap = new HashMap<>();
            hashMap.put(IntentExtraKey.EXTRA_STUDY_SETTING, extra.getStringVal());
            showProRecommend(ProExplainSource.STUDY_SETTING, hashMap, null);
        } else {
            updateStudyModeViews(mode);
        }
    }

    /**
     * studyMode mirrors the stored mode (2 or 3, see onCreate); wordCount and dailyGoal mirror the
     * stored counts.
     */
    private int studyMode, wordCount, dailyGoal;

    /**
     * The UserManager singleton, assigned in onCreate; setStudyMode, updateStudyModeViews and
     * toggleRedSheet read it, so they must not run before that.
     */
    private UserManager settings;

    /**
     * requestCode is stored under key_from_activity, and setupNavigation reads it to choose which
     * drawer item starts selected.
     */
    public static Intent createIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, LegacyLearnSettingActivity.class);
        intent.putExtra("key_from_activity", requestCode);
        return intent;
    }

    /**
     * Sets up the navigation view and navigation header.
     */
    private void setupNavigation() {
        // The header greets the user by name through the nav_header_text format string.
        TextView usernameTextView = navHeader.findViewById(R.id.nav_header_text_view);
        String displayName = String.format(getString(R.string.nav_header_text), UserManager.getInstance().getUserName(this));
        usernameTextView.setText(displayName);
        TextView header_message_text = navHeader.findViewById(R.id.nav_header_sub_text_view);
        header_message_text.setText("今日も一日頑張ろう！");
        List<NavigationItem> navigationItems = NavigationHelper.getNavigationItems(this);
        navListView.setDivider(null);
        NavigationListAdapter adapter = new NavigationListAdapter(this, navigationItems);
        navListView.setAdapter(adapter);
        // A tap closes the drawer and finishes the activity through closeDrawerWithResult, passing
        // the tapped item's id.
        navListView.setOnItemClickListener((parent, view, position, id) -> {
            onNavigationItemClick(navigationItems, parent, view, position, id);
        });
        // The banner URL is fetched on the io scheduler and delivered on the main thread, because
        // both callbacks touch the footer ImageView.
        disposables.add(NavigationHelper.getFooterBannerUrl(this)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                this::loadFooterImage,
                                this::onFooterImageError)
        );
        navigationFooter.setOnClickListener(this::onFooterClick);

        // 2 = opened from the main screen, 1 = opened from the other screen
        if (getIntent().getIntExtra("key_from_activity", 2) == 2) {

            adapter.selectItemById(R.id.nav_main);
        } else if (getIntent().getIntExtra("key_from_activity", 2) == 1) {

            adapter.selectItemById(R.id.nav_other);
        }
    }

    /**
     * position indexes the same list that was handed to the adapter, so get(position) is the
     * tapped item.
     */
    private void onNavigationItemClick(List<NavigationItem> navigationItems, AdapterView<?> parent, View view, int position, long id) {
        NavigationItem navigationItem = navigationItems.get(position);
        closeDrawerWithResult(navigationItem.getId());
    }

    /**
     * The placeholder shows while Picasso loads; onFooterImageError uses the same drawable as the
     * fallback.
     */
    private void loadFooterImage(String url) throws Exception {
        RequestCreator requestCreator = Picasso.get().load(url);
        requestCreator.placeholder(R.drawable.banner_my_vocabulary);
        requestCreator.into(navigationFooter);
    }

    private void onFooterImageError(Throwable throwable) throws Exception {
        navigationFooter.setImageResource(R.drawable.banner_my_vocabulary);
    }

    private void onFooterClick(View view) {
        NavigationHelper.handleFooterClick(this, drawerLayout);
    }

    /**
     * The arguments are ignored; toggleRedSheet reads the switch state itself.
     */
    private void onRedSheetChanged(CompoundButton buttonView, boolean isChecked) {
        toggleRedSheet();
    }

    /**
     * Turns the switch off without calling onRedSheetChanged. The listener is detached, the state
     * is set, then the listener is reattached; otherwise setChecked would re-enter toggleRedSheet.
     */
    private void resetRedSheetSwitch() {
        redSheetSwitch.setOnCheckedChangeListener(null);
        redSheetSwitch.setChecked(false);
        redSheetSwitch.setOnCheckedChangeListener(this::onRedSheetChanged);
    }


    /**
     * Stores and shows a question type. A non-pro user without freeModesUnlocked falls back to
     * EnglishToJapanese for JapaneseToEnglish, and for Listening unless the reward_listening
     * reward is held. For example, Listening with that reward stays Listening. The value stored is
     * the mode after this fallback, and one of the three views ends up selected. An unrecognised
     * string is still stored but changes no selection.
     */
    private void updateStudyModeViews(String mode) {
        boolean isUnlockedListeningActivity = RewardPrefs.hasReward(this, "reward_listening");
        boolean isPr = settings.isPro(this);
        if (!ProStatus.freeModesUnlocked && !isPr
                && (mode.equals("JapaneseToEnglish") || (mode.equals("Listening") && !isUnlockedListeningActivity))) {
            mode = "EnglishToJapanese";
        }
        StudySettingPrefs.setQuestionType(this, mode);

        switch (mode) {
            case "EnglishToJapanese":
                englishToJapaneseTextView.setSelected(true);
                japaneseToEnglishTextView.setSelected(false);
                listeningTextView.setSelected(false);
                break;
            case "JapaneseToEnglish":
                englishToJapaneseTextView.setSelected(false);
                japaneseToEnglishTextView.setSelected(true);
                listeningTextView.setSelected(false);
                break;
            case "Listening":
                englishToJapaneseTextView.setSelected(false);
                japaneseToEnglishTextView.setSelected(false);
                listeningTextView.setSelected(true);
                break;
        }
    }

    /**
     * Replaces the content of fragment_container with the pro recommendation and puts it on the
     * back stack, so Back removes it and shows the settings again.
     */
    private void showProRecommend(ProExplainSource featureType, HashMap<IntentExtraKey, String> extraHashMap, Campaign campaign) {
        ProRecommendFragment fragment = ProRecommendFragment.newInstance(featureType, extraHashMap, campaign);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("");
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_in);
        ft.replace(R.id.fragment_container, fragment, "pro_recommend_fragment");
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legacy_learn_setting);
        ButterKnife.bind(this);

        // Logs the screen event with the redesign flag as the string "true" or "false".
        String isRedesignEnabled = String.valueOf(UserManager.getInstance().isRedesignEnabled(this));
        HashMap<String, String> params = new HashMap<>();
        params.put("enabled_redesign_for_android", isRedesignEnabled);
        AnalyticsEventLogger.logEvent("screen_study_settings", params, null);

        settings = UserManager.getInstance();
        settings.getDailyGoalWordCount(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupNavigation();

        // 2 = test mode, 3 = card mode
        studyMode = StudySettingPrefs.getStudyMode(this);
        // Any other stored value selects neither view. The card and test handlers then do nothing,
        // since they only act from 2 or 3.
        switch (studyMode) {
            case 2:
                testOnTextView.setSelected(true);
                break;
            case 3:
                cardOnTextView.setSelected(true);
                break;
        }

        wordCount = StudySettingPrefs.getWordCount(this);
        wordCountTextView.setText(String.valueOf(wordCount));
        // The stored type goes through the same fallback, so a type the user can no longer use is
        // overwritten with EnglishToJapanese.
        updateStudyModeViews(StudySettingPrefs.getQuestionType(this));
        dailyGoal = settings.getDailyGoalWordCount(this);
        dailyGoalWordCountTextView.setText(String.valueOf(dailyGoal));
        dalsaRexButton.setVisibility(View.VISIBLE);
        // The post-record button is kept only when the account is connected.
        if (settings.isDalsaRexConnected(this)) {
            dalsaRexButton.setVisibility(View.VISIBLE);
        } else {
            dalsaRexButton.setVisibility(View.GONE);
        }

        // The switch is set before the listener is attached, so restoring the saved state does not
        // call toggleRedSheet.
        redSheetSwitch.setChecked(StudySettingPrefs.isRedSheetEnabled(this));
        redSheetSwitch.setOnCheckedChangeListener(this::onRedSheetChanged);

        boolean isReward = RewardPrefs.hasReward(this, "reward_listening");
        if (isReward) {
            int rewardCount = RewardPrefs.getRewardCount(this, "reward_listening");
            // Appends the reward count on a new line under the listening label.
            listeningTextView.append("\n" + getString(R.string.text_label_reward_count, rewardCount));
        }

        ScreenTracker.getInstance().trackScreen(this, "study_setting");

        if (ProStatus.isStudyModeSelectionHidden()) {
            englishToJapaneseTextView.setVisibility(View.INVISIBLE);
            japaneseToEnglishTextView.setVisibility(View.INVISIBLE);
            listeningTextView.setVisibility(View.INVISIBLE);
        }

        // Pro users see no key icons on the pro-only options.
        if (settings.isPro(this)) {
            for (ImageView icProKey : ic_pro_only_keys) {
                icProKey.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps the banner callbacks from reaching this activity's views after
        // destruction.
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow just finishes, without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the chosen drawer id under key_select_drawer with RESULT_OK; the caller reads it
     * after this activity finishes. It always returns true.
     */
    public boolean closeDrawerWithResult(int selectedId) {
        drawerLayout.closeDrawer(Gravity.START);
        Intent result = new Intent();
        result.putExtra("key_select_drawer", selectedId);
        setResult(RESULT_OK, result);
        finish();
        return true;
    }

    @OnClick(R.id.card_on_text_view)
    void onClickCardOnButton() {
        // Only switches from test (2) to card (3); tapping card when card is already chosen does
        // nothing.
        if (studyMode == 2) {
            studyMode = 3;
            StudySettingPrefs.setStudyMode(this, 3);
            cardOnTextView.setSelected(true);
            testOnTextView.setSelected(false);
        }
    }

    @OnClick(R.id.test_on_text_view)
    void onClickTestOnButton() {
        if (studyMode == 3) {
            studyMode = 2;
            StudySettingPrefs.setStudyMode(this, 2);
            cardOnTextView.setSelected(false);
            testOnTextView.setSelected(true);
        }
    }

    @OnClick(R.id.button_minus)
    void onClickMinusButton() {
        // Decreases in steps of 10 only while the count is above 10, so from a multiple of 10 it
        // never goes below 10; e.g. 30 becomes 20, and 10 stays 10.
        if (wordCount > 10) {
            wordCount -= 10;
            StudySettingPrefs.setWordCount(this, wordCount);
            wordCountTextView.setText(String.valueOf(wordCount));
        }
    }

    @OnClick(R.id.button_plus)
    void onClickPlusButton() {
        // Increases in steps of 10 only while below 100; e.g. 90 becomes 100, and 100 stays 100.
        if (wordCount < 100) {
            wordCount += 10;
            StudySettingPrefs.setWordCount(this, wordCount);
            wordCountTextView.setText(String.valueOf(wordCount));
        }
    }

    @OnClick(R.id.english_to_japanese_text_view)
    void onClickEnglishToJapaneseButton() {
        setStudyMode("EnglishToJapanese");
    }

    @OnClick(R.id.japanese_to_english_text_view)
    void onClickJapaneseToEnglishButton() {
        setStudyMode("JapaneseToEnglish");
    }

    @OnClick(R.id.listening_text_view)
    void onClickListeningButton() {
        setStudyMode("Listening");
    }

    @OnClick(R.id.button_daily_plus)
    void onClickDailyPlusButton() {
        // The daily goal has no upper bound here.
        dailyGoal += 10;
        settings.setDailyGoalWordCount(this, dailyGoal);
        dailyGoalWordCountTextView.setText(String.valueOf(dailyGoal));
    }

    @OnClick(R.id.button_daily_minus)
    void onClickDailyMinusButton() {
        // Clamps at 0: e.g. 30 becomes 20, but 10 or 5 becomes 0 rather than going negative.
        dailyGoal = dailyGoal > 10 ? dailyGoal - 10 : 0;
        settings.setDailyGoalWordCount(this, dailyGoal);
        dailyGoalWordCountTextView.setText(String.valueOf(dailyGoal));
    }

    @OnClick(R.id.button_post_record_study_plus)
    void onClickPostRecordToDalsaRex() {
        new PostRecordToDalsaRexDialogFragment()
                .showDialog(getSupportFragmentManager());
    }

    /**
     * Runs after the switch has already moved. While activation is pending, it shows a toast and
     * turns the switch off. With the pro lock on, red sheet stored as off and a non-pro user, it
     * turns the switch back off and shows the red-sheet pro recommendation, so a non-pro user
     * can't turn it on. Otherwise it stores the switch's new state.
     */
    void toggleRedSheet() {
        if (ProStatus.isProActivationPending(this)) {
            Toast.makeText(this, R.string.toast_text_pro_valid_in_fiture, Toast.LENGTH_LONG).show();
            // The switch is reset without firing the listener again.
            resetRedSheetSwitch();
            return;
        }

        if (ProStatus.proLockEnabled && !StudySettingPrefs.isRedSheetEnabled(this) && !settings.isPro(this)) {
            resetRedSheetSwitch();
            HashMap<IntentExtraKey, String> hashMap = new HashMap<>();
            hashMap.put(IntentExtraKey.EXTRA_STUDY_SETTING, IntentExtraKey.EXTRA_STUDY_SETTING_REDSHEET.getStringVal());
            showProRecommend(ProExplainSource.STUDY_SETTING, hashMap, null);
        } else {
            StudySettingPrefs.setRedSheetEnabled(this, redSheetSwitch.isChecked());
        }
    }
}
