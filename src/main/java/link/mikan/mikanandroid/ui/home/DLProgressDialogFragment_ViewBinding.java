/*
 * Looks up the title text, progress bar and percentage text of DLProgressDialogFragment in the
 * inflated dialog view and assigns them to the fragment's fields. There are no click targets, so
 * unbind only clears those three fields, and calling it twice throws.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class DLProgressDialogFragment_ViewBinding implements Unbinder {
  private DLProgressDialogFragment target;

  public DLProgressDialogFragment_ViewBinding(DLProgressDialogFragment target, View source) {
    this.target = target;

    // Fails at bind time if an id is missing or the view found has another type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'downloadProgressBar'", ProgressBar.class);
    target.finishRateTextView = Utils.findRequiredViewAsType(source, R.id.finish_rate_text_view, "field 'finishRateTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DLProgressDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.downloadProgressBar = null;
    target.finishRateTextView = null;
  }
}
