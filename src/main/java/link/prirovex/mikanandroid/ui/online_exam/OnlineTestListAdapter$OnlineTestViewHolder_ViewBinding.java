/*
 * Attaches an OnlineTestViewHolder to a test row. Three TextViews, for title, examinee number and
 * period, are looked up by id with a type check, and the circle view is looked up without one.
 * unbind() clears all four fields.
 */
package link.prirovex.mikanandroid.ui.online_exam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestListAdapter.OnlineTestViewHolder;

public class OnlineTestListAdapter$OnlineTestViewHolder_ViewBinding implements Unbinder {
  private OnlineTestViewHolder target;

  public OnlineTestListAdapter$OnlineTestViewHolder_ViewBinding(OnlineTestViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.examineeNumTextView = Utils.findRequiredViewAsType(source, R.id.examinee_num_text_view, "field 'examineeNumTextView'", TextView.class);
    target.periodTextView = Utils.findRequiredViewAsType(source, R.id.period_text_view, "field 'periodTextView'", TextView.class);
    // circle is held as a plain View, so findRequiredView is enough and no type check is needed.
    target.circle = Utils.findRequiredView(source, R.id.circle, "field 'circle'");
  }

  @Override
  public void unbind() {
    OnlineTestViewHolder target = this.target;
    // A repeat call fails because target is set to null right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.examineeNumTextView = null;
    target.periodTextView = null;
    target.circle = null;
  }
}
