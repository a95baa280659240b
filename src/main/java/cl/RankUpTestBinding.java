/*
 * Holds the rank-up test screen's views, each looked up once by id from an already inflated root.
 * The constructor is private, so bind is the only entry. It fills every final field through need,
 * which throws at once when the layout lacks one of the ids.
 */
package cl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.test.TestButton;

/**
 * Data binding of legacy_activity_rank_up_test (the Realm-era rank-up test), written from its calls: the question,
 * the four choices and the skip button, the marks, the counters, the time bar, the sound button, the countdown's
 * place and the loading view.
 */
public final class RankUpTestBinding extends ViewDataBinding {
  /**
   * Each field is non-null once the constructor returns, because need either returns a found view
   * or throws, so callers need no null checks.
   */
  @NonNull public final TextView questionText;
  @NonNull public final TestButton choice1Button;
  @NonNull public final TestButton choice2Button;
  @NonNull public final TestButton choice3Button;
  @NonNull public final TestButton choice4Button;
  @NonNull public final Button skipButton;
  @NonNull public final ImageView resultImage;
  @NonNull public final ImageView gradeImage;
  @NonNull public final TextView questionNumberText;
  @NonNull public final TextView streakText;
  @NonNull public final ProgressBar timerProgress;
  @NonNull public final ImageButton soundButton;
  @NonNull public final ViewGroup countDownLayout;
  @NonNull public final View testLayout;
  @NonNull public final View loadingView;

  private RankUpTestBinding(View root) {
    // No binding component and zero observed local fields: the binding only holds views and tracks
    // no data variables.
    super(null, root, 0);
    questionText = need(root, R.id.question_text);
    choice1Button = need(root, R.id.choice1_button);
    choice2Button = need(root, R.id.choice2_button);
    choice3Button = need(root, R.id.choice3_button);
    choice4Button = need(root, R.id.choice4_button);
    skipButton = need(root, R.id.skip_button);
    resultImage = need(root, R.id.result_image);
    gradeImage = need(root, R.id.grade_image);
    questionNumberText = need(root, R.id.question_number_text);
    streakText = need(root, R.id.streak_text);
    timerProgress = need(root, R.id.timer_progress);
    soundButton = need(root, R.id.sound_button);
    countDownLayout = need(root, R.id.count_down_layout);
    testLayout = need(root, R.id.test_layout);
    loadingView = need(root, R.id.loading_view);
  }

  /**
   * T is inferred from the field the result is assigned to; a view of another type under the id
   * fails with a cast error at that assignment.
   */
  private static <T extends View> T need(View rootView, int id) {
    T view = rootView.findViewById(id);
    // Naming the missing id's resource makes a layout without the view fail when bind runs, not on
    // the view's first use.
    if (view == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    return view;
  }

  @NonNull
  public static RankUpTestBinding bind(@NonNull View rootView) {
    // Inflates nothing: rootView must already hold the rank-up test layout.
    return new RankUpTestBinding(rootView);
  }
}
