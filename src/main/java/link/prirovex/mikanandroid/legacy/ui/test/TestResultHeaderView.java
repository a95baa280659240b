/*
 * Header for a test result screen: showResult turns a correct count and total into the displayed
 * counts, a percentage and an evaluation level that selects the image, rating text and advice. The
 * nickname is prefixed to the advice inside showResult, so setNickName must come first.
 * setProBanner either hides the upgrade banner or shows a random message whose clicks open the pro
 * explanation screen and are tracked. The again and back buttons forward to the
 * ResultActionListener given to setOnClickListener.
 */
package link.prirovex.mikanandroid.legacy.ui.test;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import analytics.AnalyticsTracker;
import analytics.EntryPoint;
import analytics.ExtrasKey;

import java.util.HashMap;
import java.util.Random;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity;

public class TestResultHeaderView extends LinearLayout {

	public interface ResultActionListener {
		void onAgainClicked();
		void onBackClicked();
	}

	/** テスト結果 */
	@BindView(R.id.correct_count_text_view) TextView correctCountTextView;
	/** 正解率 */
	@BindView(R.id.accuracy_rate_text_view) TextView accuracyRateTextView;
	/** 頭の上に出るあの輪 */
	@BindView(R.id.test_result_halo_image_view) ImageView haloImageView;
	/** 評価画像 */
	@BindView(R.id.test_result_evaluation_image_view) ImageView evaluationImageView;
	/** 正答率の評価 */
	@BindView(R.id.test_result_genius_text_view) TextView geniusTextView;
	/** アドバイス */
	@BindView(R.id.test_result_advice_text_view) TextView adviceTextView;
	@BindView(R.id.test_result_pro_banner) LinearLayout proBannerLayout;
	@BindView(R.id.test_result_pro_banner_message) TextView proBannerTextView;
	@BindView(R.id.test_result_pro_banner_button) Button proBannerButton;

	private String nickName;
	private int evaluationLevel;
	/**
	 * The evaluation level indexes this array and both string arrays alike, so each needs an entry
	 * for every level reached.
	 */
	private final int[] evaluationImageIds = {
		2131231177, 2131231178, 2131231180,
		2131231181, 2131231182, 2131231183,
        2131231184, 2131231185, 2131231186,
        2131231187, 2131231179
	};
	private ResultActionListener resultActionListener = null;

	public TestResultHeaderView(Context context) {
		this(context, null);
	}

	public TestResultHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TestResultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.header_test_result, this, true);
		ButterKnife.bind(this);
	}

	/**
	 * The view's context must be an Activity, since the screen is started for a result with the
	 * message as EXTRA_MESSAGE.
	 */
	private void startProExplainActivity(String message) {
		HashMap<ExtrasKey, String> extras = new HashMap<>();
		extras.put(ExtrasKey.EXTRA_MESSAGE, message);
		((Activity) getContext())
				.startActivityForResult(PrirovexProExplainActivity.createIntent(getContext(), EntryPoint.TEST_RESULT, extras), 20);
	}

	private void onBannerLayoutClicked(String message, View v) {
		startProExplainActivity(message);
		trackBannerClick(message);
	}

	private void onBannerButtonClicked(String message, View v) {
		startProExplainActivity(message);
		trackBannerClick(message);
	}

	private void trackBannerClick(String message) {
		AnalyticsTracker.INSTANCE.trackProBannerClick(message, getContext());
	}

	private String getRandomBannerMessage() {

		String[] messages = new String[] {
				getContext().getString(R.string.test_result_pro_banner_listening),
				getContext().getString(R.string.test_result_pro_banner_english_japanese),
				getContext().getString(R.string.test_result_pro_banner_pathos),
				getContext().getString(R.string.test_result_pro_banner_red_sheet),
				getContext().getString(R.string.test_result_pro_banner_unknown)
		};

		// Called once per setProBanner, so a single message serves the banner text and both click
		// listeners.
		Random random = new Random();
		return messages[random.nextInt(messages.length)];
	}

	public void showResult(int correctCount, int count) {

		correctCountTextView.setText(String.format("正解数 %d / %d", correctCount, count));
		String[] geniusEvaluationArray = getResources().getStringArray(R.array.test_result_genius_evaluation);
		String[] adviceArray = getResources().getStringArray(R.array.test_result_advice);

		// With count 0 only the count line changes; the other views keep whatever they showed.
		if (count != 0) {
			int accuracyRate = correctCount * 100 / count;
			accuracyRateTextView.setText(String.format("正解率 %d ％", accuracyRate));
			if (accuracyRate == 0) {
				evaluationLevel = 0;
				evaluationImageView.setImageResource(evaluationImageIds[0]);
				geniusTextView.setText(geniusEvaluationArray[0]);
				adviceTextView.setText(String.format("%s%s", nickName, adviceArray[0]));
			} else {
				// Maps 1 to 100 percent onto indexes 0 to length-1; with 11 entries, 73 percent
				// gives 73 * 10 / 100 = 7, and only 100 percent reaches 10.
				evaluationLevel = accuracyRate * (geniusEvaluationArray.length - 1) / 100;

				// Runs before the bump below, against nine tenths of the length in integer math:
				// with 11 entries that is 9, so 90 percent or more shows the halo.
				if (evaluationLevel >= geniusEvaluationArray.length * 9 / 10) {
					haloImageView.setVisibility(View.VISIBLE);
				}

				// Index 0 is kept for exactly 0 percent, so low rates such as 5 percent (level 0
				// with 11 entries) are raised to 1.
				if (evaluationLevel == 0) {
					evaluationLevel = 1;
				}
				evaluationImageView.setImageResource(evaluationImageIds[evaluationLevel]);
				geniusTextView.setText(geniusEvaluationArray[evaluationLevel]);
				adviceTextView.setText(String.format("%s%s", nickName, adviceArray[evaluationLevel]));
			}
		}
	}

	public String getAdvice() {
		return String.valueOf(adviceTextView.getText());
	}

	/**
	 * Before showResult has run with a nonzero count, this returns the first image, since
	 * evaluationLevel starts at 0.
	 */
	public int getEvaluationImageResource() {
		return evaluationImageIds[evaluationLevel];
	}

	public String getGeniusEvaluation() {
		return (String) geniusTextView.getText();
	}

	@OnClick(R.id.again_button) void onClickAgainButton() {
		if (resultActionListener != null) {
			resultActionListener.onAgainClicked();
		}
	}

	@OnClick(R.id.back_button) void onClickBackButton() {
		if (resultActionListener != null) {
			resultActionListener.onBackClicked();
		}
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * An overload taking ResultActionListener rather than View.OnClickListener; it only stores the
	 * listener for the again and back buttons.
	 */
	public void setOnClickListener(ResultActionListener listener) {
		resultActionListener = listener;
	}

	/**
	 * Pro users get the banner hidden with GONE, so it takes no space and receives no listeners.
	 */
	public void setProBanner(boolean isPro) {
		if (isPro) {
			proBannerLayout.setVisibility(GONE);
		} else {
			String message = getRandomBannerMessage();
			proBannerTextView.setText(message);
			proBannerLayout.setOnClickListener(view -> onBannerLayoutClicked(message, view));
			proBannerButton.setOnClickListener(view -> onBannerButtonClicked(message, view));
		}
	}
}
