/*
 * Finds UpdateDialogFragment's list, update and cancel views by id, assigns them to its fields,
 * and routes the two buttons' clicks to its handler methods. unbind reverses this: it clears the
 * fields and the listeners, and it throws if called twice.
 */
package link.mikan.mikanandroid.ui.setup;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class UpdateDialogFragment_ViewBinding implements Unbinder {

  private UpdateDialogFragment target;

  private View updateButtonView;
  private View cancelButtonView;

  public UpdateDialogFragment_ViewBinding(
      final UpdateDialogFragment target,
      View source
  ) {

    this.target = target;

    // Throws with the quoted field name when the layout lacks the id or the view has a different
    // type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.update_button, "field 'updateButton' and method 'onClickUpdateButton'");
    target.updateButton = Utils.castView(view, R.id.update_button, "field 'updateButton'", Button.class);
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickUpdateButton();
      }
    });
    // Reuses the same local for the second button; its own field keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onClickCancelButton'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {

    final UpdateDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.updateButton = null;
    target.cancelButton = null;

    // Removing the listeners stops taps on a retained view from reaching a fragment whose views
    // have been cleared.
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
