package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.test.TestButton;

/** View binding of activity_test, written from its caller (the four-choice test, TestActivity). */
public final class ActivityTestBinding implements ViewBinding {
  @NonNull private final View rootView;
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

  private ActivityTestBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.contentLayout = rootView.findViewById(R.id.content_layout);
    this.loadingView = rootView.findViewById(R.id.loading_view);
    this.progressText = rootView.findViewById(R.id.progress_text);
    this.comboText = rootView.findViewById(R.id.combo_text);
    this.timerProgressBar = rootView.findViewById(R.id.timer_progress_bar);
    this.questionText = rootView.findViewById(R.id.question_text);
    this.resultImage = rootView.findViewById(R.id.result_image);
    this.gradeImage = rootView.findViewById(R.id.grade_image);
    this.choiceButton1 = rootView.findViewById(R.id.choice_button_1);
    this.choiceButton2 = rootView.findViewById(R.id.choice_button_2);
    this.choiceButton3 = rootView.findViewById(R.id.choice_button_3);
    this.choiceButton4 = rootView.findViewById(R.id.choice_button_4);
    this.revealButton = rootView.findViewById(R.id.reveal_button);
    this.skipButton = rootView.findViewById(R.id.skip_button);
    this.backButton = rootView.findViewById(R.id.back_button);
    this.settingButton = rootView.findViewById(R.id.setting_button);
    this.nonProView = rootView.findViewById(R.id.non_pro_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return new ActivityTestBinding(inflater.inflate(R.layout.activity_test, null, false));
  }
}
