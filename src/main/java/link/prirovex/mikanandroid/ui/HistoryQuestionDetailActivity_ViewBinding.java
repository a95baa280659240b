/*
 * Wires HistoryQuestionDetailActivity's two TextView fields to views found under the given root
 * view, and nulls them again on unbind.
 */
package link.prirovex.mikanandroid.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class HistoryQuestionDetailActivity_ViewBinding implements Unbinder {
  private HistoryQuestionDetailActivity target;

  public HistoryQuestionDetailActivity_ViewBinding(HistoryQuestionDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The quoted
    // string names the field in that error.
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question_text_view, "field 'questionTextView'", TextView.class);
    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answer_text_view, "field 'answerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryQuestionDetailActivity target = this.target;
    // The target reference is cleared on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTextView = null;
    target.answerTextView = null;
  }
}
