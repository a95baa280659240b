/*
 * Attaches a HeaderViewHolder to its header row. The container ViewGroup and the title TextView
 * are looked up by id in the source view, type-checked and stored. unbind() clears both fields.
 */
package link.prirovex.mikanandroid.ui.online_exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestListAdapter.HeaderViewHolder;

public class OnlineTestListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HeaderViewHolder target;

  public OnlineTestListAdapter$HeaderViewHolder_ViewBinding(HeaderViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderViewHolder target = this.target;
    // A cleared target means unbind() already ran, so a repeat call is rejected rather than
    // silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
  }
}
