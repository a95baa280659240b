/*
 * Connects the two buttons in a ProDialogFragment's view to its click methods: review_button calls
 * onClickProButton and close_button calls onClickCloseButton. Both listeners are ButterKnife
 * debouncing listeners, which drop a quick repeated tap. unbind removes both listeners, drops
 * every reference and may run only once.
 */
package link.prirovex.mikanandroid.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class ProDialogFragment_ViewBinding implements Unbinder {
  private ProDialogFragment target;

  /**
   * Kept, like closeButtonView, so unbind can later remove its listener.
   */
  private View reviewButtonView;

  private View closeButtonView;

  @UiThread
  public ProDialogFragment_ViewBinding(final ProDialogFragment target, View source) {
    this.target = target;

    View view;
    // If the view is missing, the error raised names the method it was meant to trigger.
    view = Utils.findRequiredView(source, R.id.review_button, "method 'onClickProButton'");
    reviewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickProButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The first call nulls target, so any further unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops taps on a view that is still shown from reaching a fragment
    // whose bindings have been released.
    reviewButtonView.setOnClickListener(null);
    reviewButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
