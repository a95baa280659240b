/*
 * Gives the legacy four-choice test screen typed handles on its views. The static bind wraps the
 * inflated root, and the private constructor resolves fifteen views one by one through
 * RankAchievementBinding.need by their ids, then takes the root itself as parentLayout. Every
 * field is final and set once in that constructor, so a caller reads the same references for the
 * screen's whole life. The binding tracks no data variables, only views.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.ui.test.TestButton;

/**
 * Data binding of activity_legacy_test (the legacy four-choice test), written from its calls: the
 * question, the four answer buttons and the skip button, the red sheet, the marks, the counters, the
 * countdown and loading bars and the sound button.
 */
public final class ActivityLegacyTestBinding extends ViewDataBinding {
  @NonNull public final TextView testQuestionTextView;
  /**
   * answerButton1 through answerButton4 map one to one onto answer_button_1 through
   * answer_button_4, so each field's number is its id's number.
   */
  @NonNull public final TestButton answerButton1;
  @NonNull public final TestButton answerButton2;
  @NonNull public final TestButton answerButton3;
  @NonNull public final TestButton answerButton4;
  @NonNull public final Button unknownButton;
  @NonNull public final ImageView icProOnlyKey;
  @NonNull public final View redSheet;
  @NonNull public final ImageView resultImageView;
  @NonNull public final ImageView valuationImageView;
  @NonNull public final TextView progressTextView;
  @NonNull public final TextView continuousCorrectTextView;
  /**
   * testProgressBar and progressBar come from two distinct ids, test_progress_bar and
   * progress_bar. Swapping them in a caller would drive the other bar.
   */
  @NonNull public final ProgressBar testProgressBar;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final ImageButton soundButton;
  /** The root, where the Firestore-era rank-up test lays its countdown over the question. */
  @NonNull public final RelativeLayout parentLayout;

  /**
   * Zero observed fields go to ViewDataBinding, as this binding holds views only. Every id below
   * is resolved under this one root.
   */
  private ActivityLegacyTestBinding(View root) {
    super(null, root, 0);
    testQuestionTextView = RankAchievementBinding.need(root, R.id.test_question_text_view);
    answerButton1 = RankAchievementBinding.need(root, R.id.answer_button_1);
    answerButton2 = RankAchievementBinding.need(root, R.id.answer_button_2);
    answerButton3 = RankAchievementBinding.need(root, R.id.answer_button_3);
    answerButton4 = RankAchievementBinding.need(root, R.id.answer_button_4);
    unknownButton = RankAchievementBinding.need(root, R.id.unknown_button);
    icProOnlyKey = RankAchievementBinding.need(root, R.id.ic_pro_only_key);
    redSheet = RankAchievementBinding.need(root, R.id.red_sheet);
    resultImageView = RankAchievementBinding.need(root, R.id.result_image_view);
    valuationImageView = RankAchievementBinding.need(root, R.id.valuation_image_view);
    progressTextView = RankAchievementBinding.need(root, R.id.progress_text_view);
    continuousCorrectTextView = RankAchievementBinding.need(root, R.id.continuous_correct_text_view);
    testProgressBar = RankAchievementBinding.need(root, R.id.test_progress_bar);
    progressBar = RankAchievementBinding.need(root, R.id.progress_bar);
    soundButton = RankAchievementBinding.need(root, R.id.sound_button);
    // The root is cast rather than resolved by id, so parentLayout only works when the layout's
    // top view is a RelativeLayout; any other root throws ClassCastException here.
    parentLayout = (RelativeLayout) root;
  }

  /**
   * This is the sole entry point, since the constructor is private.
   */
  @NonNull
  public static ActivityLegacyTestBinding bind(@NonNull View rootView) {
    return new ActivityLegacyTestBinding(rootView);
  }
}
