/*
 * Binds TestResultActivity's result list, share button and toolbar to views found by id, and sends
 * share button clicks to onClickShareButton. unbind clears those fields and the share button's
 * listener, and throws if called a second time.
 */
package link.prirovex.mikanandroid.ui.test;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class TestResultActivity_ViewBinding implements Unbinder {
  private TestResultActivity target;

  /**
   * Kept so unbind can detach the share button's click listener.
   */
  private View shareButtonView;

  public TestResultActivity_ViewBinding(final TestResultActivity target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.test_result_list_view, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onClickShareButton'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", FloatingActionButton.class);
    shareButtonView = view;
    // The debouncing listener ignores the view argument and calls the activity's no-argument
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClickShareButton();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TestResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.shareButton = null;
    target.toolbar = null;

    // The listener captures the activity, so it is removed before the view reference is dropped.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
