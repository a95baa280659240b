/*
 * Binds the online test result screen's result list, floating share button and toolbar into the
 * activity, and clears them in unbind. This binding attaches no click listener, so unbind has
 * nothing to detach beyond the three fields.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestResultActivity_ViewBinding implements Unbinder {
  private OnlineTestResultActivity target;

  public OnlineTestResultActivity_ViewBinding(OnlineTestResultActivity target, View source) {
    this.target = target;

    target.list = Utils.a(source, R.id.test_result_list_view, "field 'list'", RecyclerView.class);
    target.shareButton = Utils.a(source, R.id.share_button, "field 'shareButton'", FloatingActionButton.class);
    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    OnlineTestResultActivity target = this.target;
    // Throws on a repeated unbind, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.shareButton = null;
    target.toolbar = null;
  }
}
