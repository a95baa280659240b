/*
 * Fills the result screen's list, share button and toolbar fields of RankUpTestResultActivity from
 * the given root view, and clears them again in unbind. No listeners are attached, so unbinding
 * only nulls the three fields. Calling unbind twice throws.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RankUpTestResultActivity_ViewBinding implements Unbinder {
  private RankUpTestResultActivity target;

  public RankUpTestResultActivity_ViewBinding(RankUpTestResultActivity target, View source) {
    this.target = target;

    target.list = Utils.a(source, R.id.test_result_list_view, "field 'list'", RecyclerView.class);
    target.shareButton = Utils.a(source, R.id.share_button, "field 'shareButton'", FloatingActionButton.class);
    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RankUpTestResultActivity target = this.target;
    // A null target means an earlier unbind already ran, so the second call throws rather than
    // repeating it.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.list = null;
    target.shareButton = null;
    target.toolbar = null;
  }
}
