/*
 * Wires three buttons of a layout to the dialog fragment given as target. The constructor requires
 * register_button, detail_button and close_button to be present in the source view. It gives each
 * one a debouncing click listener that calls the matching onClick method on the target. The views
 * are kept in fields so that unbind can detach those listeners later. unbind works only once,
 * because a second call finds target already null and throws.
 */
package link.prirovex.mikanandroid.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RequestAmbassadorDialogFragment_ViewBinding implements Unbinder {
  private RequestAmbassadorDialogFragment target;

  private View registerButton;

  private View detailButton;

  private View closeButton;

  public RequestAmbassadorDialogFragment_ViewBinding(final RequestAmbassadorDialogFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the bound method and is used in the error Butter Knife raises
    // when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onClickRegisterButton'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_button, "method 'onClickDetailButton'");
    detailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDetailButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    registerButton.setOnClickListener(null);
    registerButton = null;
    detailButton.setOnClickListener(null);
    detailButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
