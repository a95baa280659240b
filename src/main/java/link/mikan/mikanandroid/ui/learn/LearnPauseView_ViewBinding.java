/*
 * Wires the start button inside the source view to LearnPauseView.onClickLearnStartButton. The
 * panel has no bound fields, so unbind only detaches that listener and drops the stored target.
 */
package link.mikan.mikanandroid.ui.learn;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class LearnPauseView_ViewBinding implements Unbinder {
  private LearnPauseView target;

  private View learnStartButtonView;

  public LearnPauseView_ViewBinding(final LearnPauseView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_learn_start, "method 'onClickLearnStartButton'");
    learnStartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLearnStartButton();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    learnStartButtonView.setOnClickListener(null);
    learnStartButtonView = null;
  }
}
