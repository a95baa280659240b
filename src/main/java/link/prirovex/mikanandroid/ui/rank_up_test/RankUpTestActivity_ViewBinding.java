/*
 * Connects the rank-up test screen's layout views to fields of RankUpTestActivity and routes
 * clicks on the sound button and the four answer buttons to the activity's handlers. Every lookup
 * is by id inside the given source view, so the constructor can only run once the activity's
 * layout is in place. The views that carry listeners are kept here so that unbind can detach those
 * listeners after it nulls the target's fields. The binding can be cleared only once.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.test.TestButton;

import me.grantland.widget.AutofitTextView;

public class RankUpTestActivity_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind. Besides pointing at the activity, it serves as the flag that the bindings
   * are still live.
   */
  private RankUpTestActivity target;

  /**
   * Views with listeners are held apart from the target's fields, because unbind nulls those
   * fields before it removes the listeners.
   */
  private View soundButtonView;

  private View answerButton1View;

  private View answerButton2View;

  private View answerButton3View;

  private View answerButton4View;

  public RankUpTestActivity_ViewBinding(final RankUpTestActivity target, View source) {
    this.target = target;

    View view;
    target.parentLayout = Utils.a(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.progressBar = Utils.a(source, R.id.test_progress_bar, "field 'progressBar'", ProgressBar.class);
    // The sound button is both a field and a click target, so its view is looked up once and
    // reused for both. ButterKnife's findRequiredView throws if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'soundButton' and method 'onClickSoundButton'");
    target.soundButton = Utils.b(view, R.id.sound_button, "field 'soundButton'", ImageButton.class);
    soundButtonView = view;
    // DebouncingOnClickListener ignores a rapid second tap instead of calling the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSoundButton();
      }
    });
    target.englishTextView = Utils.a(source, R.id.test_question_text_view, "field 'englishTextView'", TextView.class);
    target.phoneticSignTextView = Utils.a(source, R.id.phonetic_sign_text_view, "field 'phoneticSignTextView'", AutofitTextView.class);
    target.progressTextView = Utils.a(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
    target.continuousTextView = Utils.a(source, R.id.continuous_correct_text_view, "field 'continuousTextView'", TextView.class);
    target.resultImageView = Utils.a(source, R.id.result_image_view, "field 'resultImageView'", ImageView.class);
    target.valuationImageView = Utils.a(source, R.id.valuation_image_view, "field 'valuationImageView'", ImageView.class);
    target.progress = Utils.a(source, R.id.progress_bar, "field 'progress'", ProgressBar.class);
    // The answer buttons get no field here, only a click binding. The handler receives the clicked
    // button itself as its argument.
    view = Utils.findRequiredView(source, R.id.answer_button_1, "method 'onClickAnswerButton'");
    answerButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam turns the clicked View into the TestButton parameter and throws if the view is
        // another type. All four buttons share onClickAnswerButton, which tells them apart by that
        // argument.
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
    // The same four ids also fill answerButtons, in order 1 to 4, so index 0 is answer_button_1
    // and index 3 is answer_button_4.
    target.answerButtons = Utils.a(Utils.a(source, R.id.answer_button_1, "field 'answerButtons'", TestButton.class), Utils.a(source, R.id.answer_button_2, "field 'answerButtons'", TestButton.class), Utils.a(source, R.id.answer_button_3, "field 'answerButtons'", TestButton.class), Utils.a(source, R.id.answer_button_4, "field 'answerButtons'", TestButton.class));
  }

  @Override
  public void unbind() {
    RankUpTestActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first marks the binding as cleared before any field is reset.
    this.target = null;

    target.parentLayout = null;
    target.progressBar = null;
    target.soundButton = null;
    target.englishTextView = null;
    target.phoneticSignTextView = null;
    target.progressTextView = null;
    target.continuousTextView = null;
    target.resultImageView = null;
    target.valuationImageView = null;
    target.progress = null;
    target.answerButtons = null;

    // The anonymous listeners capture the activity, so removing them drops the buttons' reference
    // to it. The holder fields are then nulled too.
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
