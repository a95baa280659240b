/*
 * Connects a HeaderViewHolder to the container and title views inside its header row layout, and
 * later releases them. The constructor writes each looked-up view straight into the holder's
 * fields, and unbind clears those fields again.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bindingsupport.ViewBindingUtils;

import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class OnlineTestListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private OnlineTestListAdapter.HeaderViewHolder target;

  public OnlineTestListAdapter$HeaderViewHolder_ViewBinding(OnlineTestListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.container = ViewBindingUtils.getViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.title = ViewBindingUtils.getViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineTestListAdapter.HeaderViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
  }
}
