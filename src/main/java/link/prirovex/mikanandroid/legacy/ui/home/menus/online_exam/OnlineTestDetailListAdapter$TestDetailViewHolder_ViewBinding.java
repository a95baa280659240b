/*
 * Attaches the title and description text views of a detail row to an
 * OnlineTestDetailListAdapter.TestDetailViewHolder, and detaches them. The constructor finds both
 * views by id in the source view. unbind nulls the fields and the target, so calling it twice
 * throws IllegalStateException.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam;

import android.view.View;
import android.widget.TextView;

import bindingutils.ViewBindingUtils;

import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class OnlineTestDetailListAdapter$TestDetailViewHolder_ViewBinding implements Unbinder {
  private OnlineTestDetailListAdapter.TestDetailViewHolder target;

  public OnlineTestDetailListAdapter$TestDetailViewHolder_ViewBinding(
      OnlineTestDetailListAdapter.TestDetailViewHolder target, View source) {
    this.target = target;

    target.titleTextView = ViewBindingUtils.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = ViewBindingUtils.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineTestDetailListAdapter.TestDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this the null check above rejects every further unbind.
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
  }
}
