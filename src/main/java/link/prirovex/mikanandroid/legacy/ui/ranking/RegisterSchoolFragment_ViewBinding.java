/*
 * Wires RegisterSchoolFragment's register button: the constructor finds the required view and
 * forwards clicks to onClickRegisterButton through a DebouncingOnClickListener, which ignores
 * repeat clicks until the main thread runs its posted reset. The button reference is kept only so
 * unbind can detach the listener; unbind throws if called twice.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RegisterSchoolFragment_ViewBinding implements Unbinder {
  private RegisterSchoolFragment target;

  private View registerButtonView;

  public RegisterSchoolFragment_ViewBinding(final RegisterSchoolFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onClickRegisterButton'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterButton();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterSchoolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
