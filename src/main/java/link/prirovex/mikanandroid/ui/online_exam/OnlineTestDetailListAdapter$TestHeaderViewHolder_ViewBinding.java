/*
 * Connects a TestHeaderViewHolder to its header row. The constructor finds the title and
 * description TextViews and the ImageView by id in the source view, checks each one's type and
 * writes them into the holder. unbind() sets all three back to null.
 */
package link.prirovex.mikanandroid.ui.online_exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestDetailListAdapter.TestHeaderViewHolder;

public class OnlineTestDetailListAdapter$TestHeaderViewHolder_ViewBinding implements Unbinder {
  private TestHeaderViewHolder target;

  public OnlineTestDetailListAdapter$TestHeaderViewHolder_ViewBinding(TestHeaderViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestHeaderViewHolder target = this.target;
    // Only the first unbind() finds a target. The target is cleared before the fields, so any
    // later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.image = null;
  }
}
