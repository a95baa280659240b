/*
 * Wires RequestUpdateDialogFragment's annotated fields and click methods to views found in the
 * inflated layout, and undoes that in unbind. Each required lookup throws an exception naming the
 * field when the id is missing or the view has the wrong type. The button views are kept in their
 * own fields so that unbind can remove their listeners after the target's fields are cleared.
 */
package link.mikan.mikanandroid.ui.setup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class RequestUpdateDialogFragment_ViewBinding implements Unbinder {

  private RequestUpdateDialogFragment target;

  private View closeButtonView;
  private View updateButtonView;

  public RequestUpdateDialogFragment_ViewBinding(
      final RequestUpdateDialogFragment target,
      View source
  ) {

    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onClickCloseButton'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", Button.class);
    closeButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives while another click is still
    // being handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickCloseButton();
      }
    });

      view = Utils.findRequiredView(source, R.id.update_button, "field 'updateButton' and method 'onClickUpdateButton'");
    target.updateButton = Utils.castView(view, R.id.update_button, "field 'updateButton'", Button.class);
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickUpdateButton();
      }
    });
  }

  @Override
  public void unbind() {

    final RequestUpdateDialogFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.messageTextView = null;
    target.closeButton = null;
    target.updateButton = null;

    // Removing the listeners stops a later tap from reaching a fragment whose views have been
    // cleared.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
