/*
 * Fills the bound views from StudySettings and UserRepository in onCreate, then lets click
 * handlers change the in-memory fields displayMode, wordCount and dailyGoal and write each value
 * straight back. A study-type tap goes through selectStudyType, which checks pro status, and then
 * through showStudyType, which may fall back to EnglishToJapanese before storing the type and
 * selecting its view. A red sheet toggle goes through applyRedSheet, which can turn the switch
 * back off and open the pro recommendation fragment. ButterKnife.bind must run in onCreate before
 * any bound field is used.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.analytics.EventExtra;
import link.mikan.mikanandroid.data.analytics.ProFeature;
import link.mikan.mikanandroid.data.analytics.logger.AnalyticsLogger;
import link.mikan.mikanandroid.data.repository.UserRepository;
import link.mikan.mikanandroid.ui.ProRecommendFragment;
import link.mikan.mikanandroid.ui.DalsaRexDialog;
import link.mikan.mikanandroid.utils.AppFlavor;
import link.mikan.mikanandroid.utils.Campaign;
import link.mikan.mikanandroid.utils.RewardUtils;
import link.mikan.mikanandroid.utils.ScreenTracker;
import link.mikan.mikanandroid.utils.StudySettings;

/**
 * Settings screen for the study mode, card/test display, words per session, daily goal, red sheet
 * and DalsaRex posting. Each change is saved to StudySettings or UserRepository the moment it is
 * made; there is no separate save step.
 */
public class LearnSettingActivity extends AppCompatActivity {

	/**
	 * Intent extra key under which createIntent stores the caller's identifier.
	 */
	private final static String KEY_FROM_ACTIVITY = "key_from_activity";
	@BindView(R.id.card_on_text_view) TextView cardOnTextView;
	@BindView(R.id.test_on_text_view) TextView testOnTextView;
	@BindView(R.id.button_minus) ImageButton minusButton;
	@BindView(R.id.button_plus) ImageButton plusButton;
	@BindView(R.id.word_count_text_view) TextView wordCountTextView;
	@BindView(R.id.english_to_japanese_text_view) TextView englishToJapaneseTextView;
	@BindView(R.id.japanese_to_english_text_view) TextView japaneseToEnglishTextView;
	@BindView(R.id.listening_text_view) TextView listeningTextView;
	@BindView(R.id.daily_goal_word_count_text_view) TextView dailyGoalWordCountTextView;
	@BindView(R.id.button_post_record_study_plus) ImageButton dalsaRexButton;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.switch_red_sheet) SwitchCompat redSheetSwitch;
	/**
	 * Three key icons that mark pro-only options; onCreate hides all of them for pro users.
	 */
	@BindViews({R.id.ic_pro_only_key1, R.id.ic_pro_only_key2, R.id.ic_pro_only_key3})
	List<ImageView> ic_pro_only_keys;
	/**
	 * Stored display mode: 2 selects the test view and 3 the card view. Any other value selects
	 * neither view, and both click handlers then do nothing.
	 */
	private int displayMode;
	/**
	 * Words per session, changed in steps of 10. Minus acts only above 10 and plus only below 100,
	 * so a stored start of 10 keeps the value within 10..100.
	 */
	private int wordCount;
	/**
	 * Daily goal word count. Plus has no upper bound, and minus never goes below 0.
	 */
	private int dailyGoal;
	private UserRepository studySettingRepository;

	private final i.b.w.a disposables = new i.b.w.a();

	/**
	 * Gatekeeper for study-type taps. For example, a free user tapping Listening while
	 * proRestricted is set logs EXTRA_STUDY_SETTING_LISTENING, sees the pro recommendation and
	 * keeps the stored type. isPro is read before refreshProStatus is called, so this check uses
	 * the status from before the refresh.
	 */
	private void selectStudyType(final String studyType) {

		if (AppFlavor.isProValidInFuture(this) && !studyType.equals("EnglishToJapanese")) {
			Toast.makeText(this, R.string.toast_text_pro_valid_in_fiture, Toast.LENGTH_LONG).show();
			return;
		}

		final boolean isPro = studySettingRepository.isPro(LearnSettingActivity.this);
		studySettingRepository.refreshProStatus(LearnSettingActivity.this);

		// 制限中は無料会員はEnglishToJapanese以外を選べない
		if (AppFlavor.proRestricted && !isPro && !studyType.equals("EnglishToJapanese")) {
			EventExtra extra;
			// Only JapaneseToEnglish and Listening reach this point from the click handlers, so
			// any other type would be reported as listening.
			if (studyType.equals("JapaneseToEnglish")) {
				extra = EventExtra.EXTRA_STUDY_SETTING_JP_TO_EN;
			} else {
				extra = EventExtra.EXTRA_STUDY_SETTING_LISTENING;
			}

			final HashMap<EventExtra, String> params = new HashMap<>();
			params.put(
					EventExtra.EXTRA_STUDY_SETTING,
					extra.getValue());
			showProRecommend(ProFeature.STUDY_SETTING, params, null);
			return;
		}

		// Even after passing the check here, showStudyType can still replace the type with
		// EnglishToJapanese.
		LearnSettingActivity.this.showStudyType(studyType);
	}

	/**
	 * Builds the launch intent; fromActivity is stored under KEY_FROM_ACTIVITY.
	 */
	public static Intent createIntent(final Context context, final int fromActivity) {
		final Intent intent = new Intent(context, LearnSettingActivity.class);
		intent.putExtra(KEY_FROM_ACTIVITY, fromActivity);
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_setting);
		// Must come before the code below, which touches bound fields.
		ButterKnife.bind(this);
		final String enabled = String.valueOf(UserRepository.getInstance().isRedesignEnabled(this));
		final HashMap<String, String> params = new HashMap<>();
		params.put("enabled_redesign_for_android", enabled);
		AnalyticsLogger.logEvent("screen_study_settings", params, null);

		studySettingRepository = UserRepository.getInstance();
		// The return value here is discarded; dailyGoal is filled from a second call further down.
		studySettingRepository.getDailyGoalWordCount(this);

		setSupportActionBar(toolbar);
		getSupportActionBar().t(true);

		displayMode = StudySettings.getDisplayMode(this);
		// 2 selects the test view and 3 the card view; other values leave both unselected, as in
		// the click handlers.
		switch (displayMode) {
			case 2:
				testOnTextView.setSelected(true);
				break;
			case 3:
				cardOnTextView.setSelected(true);
				break;
			default:
				break;
		}

		wordCount = StudySettings.getWordCount(this);
		wordCountTextView.setText(String.valueOf(wordCount));

		final String studyType = StudySettings.getStudyType(this);
		// Passes through showStudyType's fallback, so a locked stored type is rewritten to
		// EnglishToJapanese when the screen opens.
		showStudyType(studyType);

		dailyGoal = studySettingRepository.getDailyGoalWordCount(this);
		dailyGoalWordCountTextView.setText(String.valueOf(dailyGoal));

		dalsaRexButton.setVisibility(View.VISIBLE);
		// The post button stays visible only when a DalsaRex account is linked.
		if (studySettingRepository.isDalsaRexLinked(this)) {
			dalsaRexButton.setVisibility(View.VISIBLE);
		} else {
			dalsaRexButton.setVisibility(View.GONE);
		}

		// The checked state is restored before the listener is attached, so restoring it does not
		// call applyRedSheet.
		redSheetSwitch.setChecked(StudySettings.isRedSheetEnabled(this));
		redSheetSwitch.setOnCheckedChangeListener(this::onRedSheetCheckedChanged);

		// When a listening reward exists, its remaining count is appended to the Listening label
		// on a new line.
		final boolean isReward = RewardUtils.hasReward(this, "reward_listening");
		if (isReward) {
			final int rewardCount = RewardUtils.getRewardCount(this, "reward_listening");
			listeningTextView.append("\n" + getString(R.string.text_label_reward_count, rewardCount));
		}

		ScreenTracker.track(this, "study_setting");

		if (AppFlavor.hidesStudyTypeButtons()) {
			// 学習タイプのボタンを非表示にする
			englishToJapaneseTextView.setVisibility(View.INVISIBLE);
			japaneseToEnglishTextView.setVisibility(View.INVISIBLE);
			listeningTextView.setVisibility(View.INVISIBLE);
		}
		if (studySettingRepository.isPro(this)) {
			// 有料会員はキーアイコンを非表示にする
			for (ImageView imageView : ic_pro_only_keys) {
				imageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		disposables.d();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow closes the screen.
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void onRedSheetCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		applyRedSheet();
	}

	/**
	 * Detaching the listener first keeps setChecked(false) from calling applyRedSheet again; the
	 * listener is then put back.
	 */
	private void resetRedSheetSwitch() {
		redSheetSwitch.setOnCheckedChangeListener(null);
		redSheetSwitch.setChecked(false);
		redSheetSwitch.setOnCheckedChangeListener(this::onRedSheetCheckedChanged);
	}

	/**
	 * Stores and shows a study type, first falling back for locked types. Because && binds tighter
	 * than ||, the listening reward unlocks only Listening, not JapaneseToEnglish. For example, a
	 * free user with allStudyTypesUnlocked false and no reward who passes Listening gets
	 * EnglishToJapanese stored. The type is written even when it is unchanged. An unknown string
	 * is stored but selects no view.
	 */
	private void showStudyType(final String studyType) {
		final boolean isReward = RewardUtils.hasReward(this, "reward_listening");
		final boolean isPro = studySettingRepository.isPro(this);
		String typeCheck = studyType;
		if (!AppFlavor.allStudyTypesUnlocked && !isPro &&
				(studyType.equals("JapaneseToEnglish")
						|| studyType.equals("Listening") && !isReward)) {
			// 使えない学習タイプはEnglishToJapaneseに戻す
			typeCheck = "EnglishToJapanese";
		}

		StudySettings.setStudyType(this, typeCheck);
		switch (typeCheck) {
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
			default:
				break;
		}
	}

	/**
	 * Creates ProRecommendFragment with the feature, the event params and the campaign (both
	 * callers here pass null). It is added through a fragment transaction on fragment_container
	 * under the tag pro_recommend_fragment.
	 */
	private void showProRecommend(final ProFeature feature, final HashMap<EventExtra, String> params, final Campaign campaign) {
		final ProRecommendFragment fragment = ProRecommendFragment
				.newInstance(feature, params, campaign);

		final FragmentTransaction ft = getSupportFragmentManager().j();
		ft.h("");
		ft.t(android.R.animator.fade_in, android.R.animator.fade_in);
		ft.s(R.id.fragment_container, fragment, "pro_recommend_fragment");
		ft.j();
	}

	/**
	 * Runs after the switch has already changed. When it is refused, the switch is set back to
	 * off without firing the listener again.
	 */
	void applyRedSheet() {

		if (AppFlavor.isProValidInFuture(this)) {
			Toast.makeText(this, R.string.toast_text_pro_valid_in_fiture, Toast.LENGTH_LONG).show();
			resetRedSheetSwitch();
			return;
		}

		// The stored value still holds the state from before the toggle, so only turning the sheet
		// on is blocked for free users. For example, with stored false and the switch now on, the
		// switch is reset and the pro recommendation is shown. With stored true and the switch now
		// off, the new state is saved.
		if (AppFlavor.proRestricted && !StudySettings.isRedSheetEnabled(this)
				&& !studySettingRepository.isPro(LearnSettingActivity.this)) {
			resetRedSheetSwitch();
			final HashMap<EventExtra, String> params = new HashMap<>();
			params.put(
					EventExtra.EXTRA_STUDY_SETTING,
					EventExtra.EXTRA_STUDY_SETTING_REDSHEET.getValue());
			showProRecommend(ProFeature.STUDY_SETTING, params, null);
			return;
		}

		// Saves the switch's new state only after both checks have passed.
		StudySettings.setRedSheetEnabled(this, redSheetSwitch.isChecked());
	}

	/**
	 * Acts only when test mode (2) is current and switches it to card mode (3).
	 */
	@OnClick(R.id.card_on_text_view) void onClickCardOnButton() {
		if (displayMode == 2) {
			displayMode = 3;
			StudySettings.setDisplayMode(LearnSettingActivity.this, 3);
			cardOnTextView.setSelected(true);
			testOnTextView.setSelected(false);
		}
	}

	/**
	 * Acts only when card mode (3) is current and switches it to test mode (2).
	 */
	@OnClick(R.id.test_on_text_view) void onClickTestOnButton() {
		if (displayMode == 3) {
			displayMode = 2;
			StudySettings.setDisplayMode(LearnSettingActivity.this, 2);
			cardOnTextView.setSelected(false);
			testOnTextView.setSelected(true);
		}
	}

	/**
	 * For example, 20 becomes 10, and a second tap at 10 does nothing.
	 */
	@OnClick(R.id.button_minus) void onClickMinusButton() {
		if (wordCount > 10) {
			wordCount -= 10;
			StudySettings.setWordCount(LearnSettingActivity.this, wordCount);
			wordCountTextView.setText(String.valueOf(wordCount));
		}
	}

	@OnClick(R.id.button_plus) void onClickPlusButton() {
		if (wordCount < 100) {
			wordCount += 10;
			StudySettings.setWordCount(LearnSettingActivity.this, wordCount);
			wordCountTextView.setText(String.valueOf(wordCount));
		}
	}

	@OnClick(R.id.english_to_japanese_text_view) void onClickEnglishToJapaneseButton() {
		selectStudyType("EnglishToJapanese");
	}

	@OnClick(R.id.japanese_to_english_text_view) void onClickJapaneseToEnglishButton() {
		selectStudyType("JapaneseToEnglish");
	}

	@OnClick(R.id.listening_text_view) void onClickListeningButton() {
		selectStudyType("Listening");
	}

	/**
	 * No upper limit: each tap adds 10 and saves the value at once.
	 */
	@OnClick(R.id.button_daily_plus) void onClickDailyPlusButton() {
		dailyGoal += 10;
		studySettingRepository.setDailyGoalWordCount(this, dailyGoal);
		dailyGoalWordCountTextView.setText(String.valueOf(dailyGoal));
	}

	/**
	 * Floors at 0. For example, 25 becomes 15, and then 15 becomes 5 and 5 becomes 0. A tap at
	 * exactly 10 also gives 0.
	 */
	@OnClick(R.id.button_daily_minus) void onClickDailyMinusButton() {
		if (dailyGoal > 10) {
			dailyGoal -= 10;
		} else {
			dailyGoal = 0;
		}
		studySettingRepository.setDailyGoalWordCount(this, dailyGoal);
		dailyGoalWordCountTextView.setText(String.valueOf(dailyGoal));
	}

	/**
	 * Opens the posting dialog through the support fragment manager.
	 */
	@OnClick(R.id.button_post_record_study_plus) void onClickPostRecordToDalsaRex() {
		new DalsaRexDialog().showDialog(getSupportFragmentManager());
	}

}
