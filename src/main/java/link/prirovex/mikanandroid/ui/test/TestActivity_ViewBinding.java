/*
 * Wires TestActivity's fields to views found by id in its layout. It routes clicks on the sound,
 * unknown and red-sheet views, and on four answer buttons, to the activity's handler methods. Each
 * clickable view is also kept in a field of this class so unbind can remove its listener later.
 * unbind nulls the activity's fields and these references, and throws if called again. Every
 * listener is a ButterKnife DebouncingOnClickListener, whose doClick runs the handler.
 */
package link.prirovex.mikanandroid.ui.test;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

import me.grantland.widget.AutofitTextView;

public class TestActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private TestActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the same applies to the
   * view fields below.
   */
  private View soundButtonView;

  private View unknownButtonView;

  private View redSheetView;

  private View answerButton1View;

  private View answerButton2View;

  private View answerButton3View;

  private View answerButton4View;

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source, using the quoted description in the
    // message. It also fails if the view is not of the requested class.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.test_progress_bar, "field 'progressBar'", ProgressBar.class);
    // The view is looked up once as a plain View so it can serve both the field and the click
    // handler; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'soundButton' and method 'onClickSoundButton'");
    target.soundButton = Utils.castView(view, R.id.sound_button, "field 'soundButton'", ImageButton.class);
    soundButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClickSoundButton();
      }
    });
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.test_question_text_view, "field 'questionTextView'", TextView.class);
    target.phoneticSignTextView = Utils.findRequiredViewAsType(source, R.id.phonetic_sign_text_view, "field 'phoneticSignTextView'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.unknown_button, "field 'unknownButton' and method 'onClickUnknownButton'");
    target.unknownButton = Utils.castView(view, R.id.unknown_button, "field 'unknownButton'", Button.class);
    unknownButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClickUnknownButton();
      }
    });
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
    target.continuousTextView = Utils.findRequiredViewAsType(source, R.id.continuous_correct_text_view, "field 'continuousTextView'", TextView.class);
    target.resultImageView = Utils.findRequiredViewAsType(source, R.id.result_image_view, "field 'resultImageView'", ImageView.class);
    target.valuationImageView = Utils.findRequiredViewAsType(source, R.id.valuation_image_view, "field 'valuationImageView'", ImageView.class);
    // progress and progressBar are separate ProgressBar fields bound to different ids.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.red_sheet, "field 'redSheet' and method 'onRedSheetClicked'");
    target.redSheet = Utils.castView(view, R.id.red_sheet, "field 'redSheet'", TextView.class);
    redSheetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the sound and unknown handlers, this handler receives the clicked view itself.
        target.onRedSheetClicked(p0);
      }
    });
    // Answer buttons are bound here only for clicks; their field binding happens separately at the
    // end of the constructor.
    view = Utils.findRequiredView(source, R.id.answer_button_1, "method 'onClickAnswerButton'");
    answerButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked View is a TestButton before the shared handler
        // receives it, so all four buttons reach one method with the button that was hit.
        target.onClickAnswerButton(Utils.castParam(p0, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button_2, "method 'onClickAnswerButton'");
    answerButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnswerButton(Utils.castParam(p0, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button_3, "method 'onClickAnswerButton'");
    answerButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnswerButton(Utils.castParam(p0, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button_4, "method 'onClickAnswerButton'");
    answerButton4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnswerButton(Utils.castParam(p0, "doClick", 0, "onClickAnswerButton", 0, TestButton.class));
      }
    });
    // The four answer buttons are looked up again, each checked as TestButton, and passed in order
    // 1 to 4 to Utils.a to fill answerButtons.
    target.answerButtons = Utils.a(Utils.findRequiredViewAsType(source, R.id.answer_button_1, "field 'answerButtons'", TestButton.class), Utils.findRequiredViewAsType(source, R.id.answer_button_2, "field 'answerButtons'", TestButton.class), Utils.findRequiredViewAsType(source, R.id.answer_button_3, "field 'answerButtons'", TestButton.class), Utils.findRequiredViewAsType(source, R.id.answer_button_4, "field 'answerButtons'", TestButton.class));
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // target is cleared first, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.soundButton = null;
    target.questionTextView = null;
    target.phoneticSignTextView = null;
    target.unknownButton = null;
    target.progressTextView = null;
    target.continuousTextView = null;
    target.resultImageView = null;
    target.valuationImageView = null;
    target.progress = null;
    target.redSheet = null;
    target.answerButtons = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity
    // through target.
    soundButtonView.setOnClickListener(null);
    soundButtonView = null;
    unknownButtonView.setOnClickListener(null);
    unknownButtonView = null;
    redSheetView.setOnClickListener(null);
    redSheetView = null;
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
