/*
 * Fills the four view fields of an OnlineTestViewHolder from one test row layout and empties them
 * again on unbind. The three text fields are looked up with their TextView type, while the circle
 * marker is fetched as a plain View to match its declared field type.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam;

import android.view.View;
import android.widget.TextView;

import bindingsupport.ViewBindingUtils;

import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class OnlineTestListAdapter$OnlineTestViewHolder_ViewBinding implements Unbinder {
  private OnlineTestListAdapter.OnlineTestViewHolder target;

  public OnlineTestListAdapter$OnlineTestViewHolder_ViewBinding(
      OnlineTestListAdapter.OnlineTestViewHolder target, View source) {
    this.target = target;

    target.titleTextView = ViewBindingUtils.getViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.examineeNumTextView = ViewBindingUtils.getViewAsType(source, R.id.examinee_num_text_view, "field 'examineeNumTextView'", TextView.class);
    target.periodTextView = ViewBindingUtils.getViewAsType(source, R.id.period_text_view, "field 'periodTextView'", TextView.class);
    // No cast is requested because the holder only toggles this view's visibility.
    target.circle = ViewBindingUtils.findView(source, R.id.circle, "field 'circle'");
  }

  @Override
  public void unbind() {
    OnlineTestListAdapter.OnlineTestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields is what makes a repeated unbind fail fast.
    this.target = null;

    target.titleTextView = null;
    target.examineeNumTextView = null;
    target.periodTextView = null;
    target.circle = null;
  }
}
