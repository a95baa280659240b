/*
 * Attaches the title, description and image views of the test header row to an
 * OnlineTestDetailListAdapter.TestHeaderViewHolder, and detaches them. The constructor finds all
 * three views by id in the source view. unbind sets them to null and releases the target, so a
 * second unbind throws IllegalStateException instead of clearing the fields again.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bindingutils.ViewBindingUtils;

import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class OnlineTestDetailListAdapter$TestHeaderViewHolder_ViewBinding implements Unbinder {
  private OnlineTestDetailListAdapter.TestHeaderViewHolder target;

  public OnlineTestDetailListAdapter$TestHeaderViewHolder_ViewBinding(
      OnlineTestDetailListAdapter.TestHeaderViewHolder target, View source) {
    this.target = target;

    target.titleTextView = ViewBindingUtils.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = ViewBindingUtils.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.image = ViewBindingUtils.findRequiredView(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnlineTestDetailListAdapter.TestHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail.
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.image = null;
  }
}
