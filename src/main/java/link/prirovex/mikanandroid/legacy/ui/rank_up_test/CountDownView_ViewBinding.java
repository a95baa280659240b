/*
 * Sets CountDownView's three bound view fields from a source view, each found by id and checked
 * against its expected type, and nulls them again on unbind.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class CountDownView_ViewBinding implements Unbinder {
  private CountDownView target;

  /**
   * Utils.findRequiredViewAsType throws if an id is missing or has the wrong type, naming the
   * quoted field in the message.
   */
  public CountDownView_ViewBinding(CountDownView target, View source) {
    this.target = target;

    target.countTextView = Utils.findRequiredViewAsType(source, R.id.count_text_view, "field 'countTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CountDownView target = this.target;
    // target is nulled on the first call, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countTextView = null;
    target.progressBar = null;
    target.messageTextView = null;
  }
}
