/*
 * Shows the header of a test result. The constructor inflates the header layout into this
 * LinearLayout and binds its views with ButterKnife. updateResult turns the correct and question
 * counts into text, a percentage and an evaluation level. That level picks an image, an evaluation
 * line and an advice line. setProBanner either hides the upgrade banner or fills it with one
 * random message. Tapping the banner opens the pro explanation screen and reports the tap. The
 * again and back buttons forward to an OnResultActionListener, and the getters read back what
 * updateResult last set.
 */
package link.prirovex.mikanandroid.ui.test;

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

import java.util.HashMap;
import java.util.Random;

import link.prirovex.mikanandroid.R;
import link.mikan.mikanandroid.ui.PrirovexProExplainActivity;

import analytics.IntentExtraKey;
import analytics.PrirovexProHelper;
import tracking.ProExplainSource;

public class TestResultHeaderView extends LinearLayout {

  /**
   * Stays null until setOnClickListener is called; until then, the again and back taps do nothing.
   */
  private OnResultActionListener actionListener = null;
  @BindView(R.id.correct_count_text_view)
  TextView correctCountTextView;
  @BindView(R.id.accuracy_rate_text_view)
  TextView accuracyRateTextView;
  @BindView(R.id.test_result_halo_image_view)
  ImageView haloImageView;
  @BindView(R.id.test_result_evaluation_image_view)
  ImageView evaluationImageView;
  @BindView(R.id.test_result_genius_text_view)
  TextView geniusTextView;
  @BindView(R.id.test_result_advice_text_view)
  TextView adviceTextView;
  @BindView(R.id.test_result_pro_banner)
  LinearLayout proBannerLayout;
  @BindView(R.id.test_result_pro_banner_message)
  TextView proBannerTextView;
  @BindView(R.id.test_result_pro_banner_button)
  Button proBannerButton;
  /**
   * Goes in front of each advice line; if it is never set, %s formats it as the text null.
   */
  private String nickName;
  // Evaluation image per evaluation level, lowest level first
  private final int[] evaluationImageResources = new int[]{2131231177, 2131231178, 2131231180, 2131231181,
        2131231182, 2131231183, 2131231184, 2131231185, 2131231186, 2131231187, 2131231179};
  /**
   * Indexes the image array and both string arrays. It stays 0 until updateResult runs with a
   * nonzero question count.
   */
  private int evaluationLevel;

  public TestResultHeaderView(Context context) {
    this(context, null);
  }

  public TestResultHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TestResultHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(R.layout.header_test_result, this, true);
    // Binding must follow inflation, since the bound views only exist once the layout has been
    // added to this view.
    ButterKnife.bind(this);
  }

  private void launchProExplain(String message) {
    HashMap<IntentExtraKey, String> map = new HashMap<>();
    map.put(IntentExtraKey.EXTRA_MESSAGE, message);
    // The view must be created with an Activity as its context, otherwise this cast throws
    // ClassCastException.
    Activity activity = (Activity) getContext();
    activity.startActivityForResult(PrirovexProExplainActivity.createIntent(getContext(), ProExplainSource.TEST_RESULT, map), 20);
  }

  /**
   * Tapping the banner area and tapping its button do the same thing: open the explanation screen
   * with the message, then report the tap with that message.
   */
  private void onProBannerLayoutClick(String message, View v) {
    launchProExplain(message);
    shareMessage(message);
  }

  private void onProBannerButtonClick(String message, View v) {
    launchProExplain(message);
    shareMessage(message);
  }

  private void shareMessage(String message) {
    PrirovexProHelper companion = PrirovexProHelper.INSTANCE;
    Context context = getContext();
    companion.notifyProBannerClick(message, context);
  }

  private String getRandomBannerMessage() {
    final String[] messageList = {
          getContext().getString(R.string.test_result_pro_banner_listening),
          getContext().getString(R.string.test_result_pro_banner_english_japanese),
          getContext().getString(R.string.test_result_pro_banner_pathos),
          getContext().getString(R.string.test_result_pro_banner_red_sheet),
          getContext().getString(R.string.test_result_pro_banner_unknown),
    };
    // Picks uniformly among the five messages above, index 0 to 4, using a new Random on each
    // call.
    int randomIndex = new Random().nextInt(messageList.length);
    return messageList[randomIndex];
  }

  @OnClick
  void onClickAgainButton() {
    if (actionListener != null) {
      actionListener.onAgainClick();
    }
  }

  @OnClick
  void onClickBackButton() {
    if (actionListener != null) {
      actionListener.onBackClick();
    }
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setOnClickListener(OnResultActionListener listener) {
    actionListener = listener;
  }

  /**
   * For non-pro users, the message is chosen once and captured by both listeners, so the text
   * shown is the text sent when the banner is tapped.
   */
  public void setProBanner(boolean userHasPro) {
    if (userHasPro) {
      proBannerLayout.setVisibility(View.GONE);
    } else {
      String message = getRandomBannerMessage();
      proBannerTextView.setText(message);
      proBannerLayout.setOnClickListener(v -> onProBannerLayoutClick(message, v));
      proBannerButton.setOnClickListener(v -> onProBannerButtonClick(message, v));
    }
  }

  public void updateResult(int correctCount, int questionCount) {
    correctCountTextView.setText(String.format("正解数 %d / %d", correctCount, questionCount));

    String[] geniusList = getResources().getStringArray(R.array.test_result_genius_evaluation);
    String[] adviceList = getResources().getStringArray(R.array.test_result_advice);

    // With zero questions, only the count line is updated; the percentage, image and texts keep
    // their earlier values, and the division below is avoided.
    if (questionCount != 0) {
      // Integer division truncates, so 7 correct out of 9 gives 77 rather than 78.
      int accuracy = correctCount * 100 / questionCount;
      accuracyRateTextView.setText(String.format("正解率 %d ％", accuracy));

      if (accuracy == 0) {
        evaluationLevel = 0;
        evaluationImageView.setImageResource(evaluationImageResources[evaluationLevel]);
        geniusTextView.setText(geniusList[evaluationLevel]);
        adviceTextView.setText(String.format("%s%s", nickName, adviceList[evaluationLevel]));
      } else {
        // With n evaluation entries the level is (n-1)*accuracy/100. For example, if n were 11,
        // 77% gives 7 and 100% gives 10. Because the level can reach n-1, the image array and the
        // advice array need at least n entries.
        evaluationLevel = (geniusList.length - 1) * accuracy / 100;
        // For n = 11 the threshold is 99/10 = 9, so only levels 9 and 10 show the halo. The halo
        // is only ever shown here, never hidden again.
        if (evaluationLevel >= (geniusList.length * 9) / 10) {
          haloImageView.setVisibility(VISIBLE);
        }
        // Any nonzero accuracy ranks above the lowest level
        if (evaluationLevel == 0) {
          evaluationLevel = 1;
        }
        evaluationImageView.setImageResource(evaluationImageResources[evaluationLevel]);
        geniusTextView.setText(geniusList[evaluationLevel]);
        adviceTextView.setText(String.format("%s%s", nickName, adviceList[evaluationLevel]));
      }
    }
  }

  /**
   * Returns the advice text as displayed, with the nickname prefix included.
   */
  public String getAdvice() {
    return String.valueOf(adviceTextView.getText());
  }

  /**
   * Before any updateResult call with questions, this returns the level-0 image.
   */
  public int getEvaluationImageResource() {
    return evaluationImageResources[evaluationLevel];
  }

  public String getGeniusEvaluation() {
    return (String) geniusTextView.getText();
  }

  public interface OnResultActionListener {

    void onAgainClick();

    void onBackClick();
  }
}
