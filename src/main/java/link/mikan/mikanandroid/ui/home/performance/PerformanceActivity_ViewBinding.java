/*
 * Wires the close button in a PerformanceActivity's layout to its onClickCloseButton method
 * through a debounced listener. unbind() detaches that listener again. No activity field is bound,
 * so this object keeps the close view only to detach its listener later.
 */
package link.mikan.mikanandroid.ui.home.performance;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public final class PerformanceActivity_ViewBinding implements Unbinder {
  private PerformanceActivity target;

  private View viewClose;

  public PerformanceActivity_ViewBinding(final PerformanceActivity target, View source) {
    this.target = target;

    View view;
    // The found view goes into viewClose because the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    PerformanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
