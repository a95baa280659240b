/*
 * Connects the online test screen's layout, progress bars, question views and result views to the
 * activity, and routes clicks from the sound button and the four answer buttons to its handlers.
 * Each clickable view is stored in its own field so unbind can detach its listener later. The four
 * answer buttons share one handler, which receives the tapped button as a TestButton, and they are
 * also gathered into target.answerButtons. unbind nulls the activity's fields, then removes each
 * listener, and throws if run a second time.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.test.TestButton;

import me.grantland.widget.AutofitTextView;

public class OnlineTestActivity_ViewBinding implements Unbinder {
  private OnlineTestActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity's own soundButton field is
   * nulled separately.
   */
  private View soundButtonView;
  /**
   * One field per answer button for the same listener cleanup; all four route to the same handler.
   */
  private View answerButton1View;
  private View answerButton2View;
  private View answerButton3View;
  private View answerButton4View;

  public OnlineTestActivity_ViewBinding(final OnlineTestActivity target, View source) {
    this.target = target;

    View view;
    target.parentLayout = Utils.a(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.testProgressBar = Utils.a(source, R.id.test_progress_bar, "field 'testProgressBar'", ProgressBar.class);
    // The description names both the field and the handler, since this one view backs both;
    // findRequiredView fails with that text if the id is absent.
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'soundButton' and method 'onClickSoundButton'");
    target.soundButton = Utils.b(view, R.id.sound_button, "field 'soundButton'", ImageButton.class);
    soundButtonView = view;
    // DebouncingOnClickListener drops taps that arrive before the previous click's reset has run,
    // so a quick double tap reaches onClickSoundButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSoundButton();
      }
    });
    target.questionTextView = Utils.a(source, R.id.test_question_text_view, "field 'questionTextView'", TextView.class);
    target.phoneticSignTextView = Utils.a(source, R.id.phonetic_sign_text_view, "field 'phoneticSignTextView'", AutofitTextView.class);
    target.progressTextView = Utils.a(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
    target.continuousTextView = Utils.a(source, R.id.continuous_correct_text_view, "field 'continuousTextView'", TextView.class);
    target.resultImageView = Utils.a(source, R.id.result_image_view, "field 'resultImageView'", ImageView.class);
    target.valuationImageView = Utils.a(source, R.id.valuation_image_view, "field 'valuationImageView'", ImageView.class);
    target.progress = Utils.a(source, R.id.progress_bar, "field 'progress'", ProgressBar.class);
    // The answer buttons need only a listener at this point; their field is filled later as a
    // group.
    view = Utils.findRequiredView(source, R.id.answer_button_1, "method 'onClickAnswerButton'");
    answerButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam passes the clicked view to onClickAnswerButton as a TestButton and throws if
        // it is some other type, so the handler learns from its argument which of the four buttons
        // was tapped.
        target.onClickAnswerButton(Utils.castParam(v, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button_2, "method 'onClickAnswerButton'");
    answerButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAnswerButton(Utils.castParam(v, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button_3, "method 'onClickAnswerButton'");
    answerButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAnswerButton(Utils.castParam(v, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button_4, "method 'onClickAnswerButton'");
    answerButton4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAnswerButton(Utils.castParam(v, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    // Each of the four answer ids is looked up again here, in order 1 to 4, and the results go
    // into one call whose result becomes answerButtons.
    target.answerButtons = Utils.a(Utils.a(source, R.id.answer_button_1, "field 'answerButtons'", TestButton.class), Utils.a(source, R.id.answer_button_2, "field 'answerButtons'", TestButton.class), Utils.a(source, R.id.answer_button_3, "field 'answerButtons'", TestButton.class), Utils.a(source, R.id.answer_button_4, "field 'answerButtons'", TestButton.class));
  }

  @Override
  public void unbind() {
    OnlineTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.testProgressBar = null;
    target.soundButton = null;
    target.questionTextView = null;
    target.phoneticSignTextView = null;
    target.progressTextView = null;
    target.continuousTextView = null;
    target.resultImageView = null;
    target.valuationImageView = null;
    target.progress = null;
    target.answerButtons = null;

    // Listeners are removed through the stored views rather than the activity's fields, which were
    // nulled just above; the answer buttons have no separate activity field apart from the grouped
    // answerButtons.
    soundButtonView.setOnClickListener(null);
    soundButtonView = null;
    answerButton1View.setOnClickListener(null);
    answerButton1View = null;
    answerButton2View.setOnClickListener(null);
    answerButton2View = null;
    answerButton3View.setOnClickListener(null);
    answerButton3View = null;
    answerButton4View.setOnClickListener(null);
    answerButton4View = null;
  }
}
