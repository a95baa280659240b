/*
 * Connects the close button inside the source view to the activity's close handler. On unbind it
 * removes that click listener and drops the references to both the activity and the button.
 */
package link.prirovex.mikanandroid.legacy.ui.home.performance;

import android.view.View;

import butterknife.Unbinder;

import binding.ClickHandler;
import binding.ViewBindingUtils;

import link.prirovex.mikanandroid.R;

public final class PerformanceActivity_ViewBinding implements Unbinder {
  private PerformanceActivity target;

  private View closeButtonView;

  public PerformanceActivity_ViewBinding(final PerformanceActivity target, View source) {
    this.target = target;

    View view;
    view = ViewBindingUtils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton$app_englishRelease'");
    closeButtonView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void async(View clicked) {
        target.onClickCloseButton$app_englishRelease();
      }
    });
  }

  @Override
  public void unbind() {
    PerformanceActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching the
    // cleared button reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
