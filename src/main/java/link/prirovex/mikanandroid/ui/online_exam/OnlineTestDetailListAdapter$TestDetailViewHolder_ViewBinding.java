/*
 * Connects a TestDetailViewHolder to its row layout. The constructor looks up the title and
 * description TextViews in the source view by id, checks their type and writes them into the
 * holder's fields. unbind() clears those fields again.
 */
package link.prirovex.mikanandroid.ui.online_exam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestDetailListAdapter.TestDetailViewHolder;

public class OnlineTestDetailListAdapter$TestDetailViewHolder_ViewBinding implements Unbinder {
  private TestDetailViewHolder target;

  public OnlineTestDetailListAdapter$TestDetailViewHolder_ViewBinding(TestDetailViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TestDetailViewHolder target = this.target;
    // target is set to null before the fields are cleared, so any second unbind() fails here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
  }
}
