/*
 * Inflates the speaking exam layout and exposes its views, found by id once at construction. The
 * activity uses them to show progress, the question, the recognised speech and the result images,
 * and to wire the microphone and give-up controls. The binding keeps no state beyond these
 * references and the root, and getRoot hands the tree to the caller to set as content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of activity_speaking_exam, written from its caller (the speaking exam, SpeakingExamActivity). */
public final class ActivitySpeakingExamBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View loadingView;
  @NonNull public final View contentLayout;
  @NonNull public final TextView progressText;
  @NonNull public final TextView streakText;
  @NonNull public final TextView questionText;
  @NonNull public final ImageView listeningImage;
  @NonNull public final ImageView resultImage;
  @NonNull public final ImageView qualityImage;
  @NonNull public final TextView recognizedText;
  /**
   * The microphone button and the listening view are plain views, so the caller attaches click
   * handling and visibility itself.
   */
  @NonNull public final View micButton;
  @NonNull public final View listeningView;
  @NonNull public final View giveUpButton;

  private ActivitySpeakingExamBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.loadingView = rootView.findViewById(R.id.loading_view);
    this.contentLayout = rootView.findViewById(R.id.content_layout);
    this.progressText = rootView.findViewById(R.id.progress_text);
    this.streakText = rootView.findViewById(R.id.streak_text);
    this.questionText = rootView.findViewById(R.id.question_text);
    this.listeningImage = rootView.findViewById(R.id.listening_image);
    this.resultImage = rootView.findViewById(R.id.result_image);
    this.qualityImage = rootView.findViewById(R.id.quality_image);
    this.recognizedText = rootView.findViewById(R.id.recognized_text);
    this.micButton = rootView.findViewById(R.id.mic_button);
    this.listeningView = rootView.findViewById(R.id.listening_view);
    this.giveUpButton = rootView.findViewById(R.id.give_up_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakingExamBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and not attached, so the root's XML layout parameters
    // are not read here.
    return new ActivitySpeakingExamBinding(inflater.inflate(R.layout.activity_speaking_exam, null, false));
  }
}
