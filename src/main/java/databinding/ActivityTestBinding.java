/*
 * Gathers the views of the test layout into fields so callers can reach them without their own
 * lookups. Two factories build the same object. inflate creates the tree from the layout with no
 * parent, while bind wraps a tree inflated elsewhere; either way the constructor looks up every id
 * once. Both groups of fields are assigned from the same tree whichever screen builds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.test.TestButton;

/**
 * Binding of activity_test, written from its callers: the four-choice test (TestActivity, which
 * inflates it) and the online test (OnlineTestActivity, which binds it through DataBindingUtil).
 */
public final class ActivityTestBinding extends ViewDataBinding {
  @NonNull public final View contentLayout;
  @NonNull public final View loadingView;
  @NonNull public final TextView progressText;
  @NonNull public final TextView comboText;
  @NonNull public final ProgressBar timerProgressBar;
  @NonNull public final TextView questionText;
  @NonNull public final ImageView resultImage;
  @NonNull public final ImageView gradeImage;
  @NonNull public final TestButton choiceButton1;
  @NonNull public final TestButton choiceButton2;
  @NonNull public final TestButton choiceButton3;
  @NonNull public final TestButton choiceButton4;
  @NonNull public final View revealButton;
  @NonNull public final View skipButton;
  @NonNull public final View backButton;
  @NonNull public final View settingButton;
  @NonNull public final View nonProView;
  // the online test's views
  @NonNull public final RelativeLayout rootLayout;
  @NonNull public final View headerLayout;
  @NonNull public final View tutorialButton;
  @NonNull public final View menuButton;
  @NonNull public final View answerResultView;
  @NonNull public final View rankUpLayout;
  @NonNull public final ProgressBar timeLimitBar;
  @NonNull public final TextView timeLimitText;
  @NonNull public final TextView correctCountText;
  @NonNull public final TestButton answerButton1;
  @NonNull public final TestButton answerButton2;
  @NonNull public final TestButton answerButton3;
  @NonNull public final TestButton answerButton4;

  private ActivityTestBinding(@NonNull View rootView) {
    // The data binding base gets no binding component and no observed fields, so no layout
    // expression is evaluated through this class. Views change only through the fields.
    super(null, rootView, 0);
    this.contentLayout = rootView.findViewById(R.id.content_layout);
    this.loadingView = rootView.findViewById(R.id.loading_view);
    this.progressText = rootView.findViewById(R.id.progress_text);
    this.comboText = rootView.findViewById(R.id.combo_text);
    this.timerProgressBar = rootView.findViewById(R.id.timer_progress_bar);
    this.questionText = rootView.findViewById(R.id.question_text);
    this.resultImage = rootView.findViewById(R.id.result_image);
    this.gradeImage = rootView.findViewById(R.id.grade_image);
    // The choice buttons are the app's own button type, returned already typed by the generic id
    // lookup. Numbers 1 to 4 follow the ids choice_button_1 to choice_button_4.
    this.choiceButton1 = rootView.findViewById(R.id.choice_button_1);
    this.choiceButton2 = rootView.findViewById(R.id.choice_button_2);
    this.choiceButton3 = rootView.findViewById(R.id.choice_button_3);
    this.choiceButton4 = rootView.findViewById(R.id.choice_button_4);
    this.revealButton = rootView.findViewById(R.id.reveal_button);
    this.skipButton = rootView.findViewById(R.id.skip_button);
    this.backButton = rootView.findViewById(R.id.back_button);
    this.settingButton = rootView.findViewById(R.id.setting_button);
    this.nonProView = rootView.findViewById(R.id.non_pro_view);
    // This field is typed as a RelativeLayout, so the view with this id must be one, or the
    // assignment fails with a cast error at run time.
    this.rootLayout = rootView.findViewById(R.id.root_layout);
    this.headerLayout = rootView.findViewById(R.id.header_layout);
    this.tutorialButton = rootView.findViewById(R.id.tutorial_button);
    this.menuButton = rootView.findViewById(R.id.menu_button);
    this.answerResultView = rootView.findViewById(R.id.answer_result_view);
    this.rankUpLayout = rootView.findViewById(R.id.rank_up_layout);
    this.timeLimitBar = rootView.findViewById(R.id.time_limit_bar);
    this.timeLimitText = rootView.findViewById(R.id.time_limit_text);
    this.correctCountText = rootView.findViewById(R.id.correct_count_text);
    // The answer buttons are a second set of four, separate from the choice buttons above, and
    // they also use the app's button type.
    this.answerButton1 = rootView.findViewById(R.id.answer_button_1);
    this.answerButton2 = rootView.findViewById(R.id.answer_button_2);
    this.answerButton3 = rootView.findViewById(R.id.answer_button_3);
    this.answerButton4 = rootView.findViewById(R.id.answer_button_4);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and not attached, so the root's XML layout parameters
    // are not read, and the caller attaches the tree as content.
    return new ActivityTestBinding(inflater.inflate(R.layout.activity_test, null, false));
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Wraps an existing tree without creating views. That tree must be the test layout, since
    // every id is looked up in it.
    return new ActivityTestBinding(rootView);
  }
}
