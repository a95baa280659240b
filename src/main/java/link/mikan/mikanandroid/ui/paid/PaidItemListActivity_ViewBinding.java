/*
 * Connects PaidItemListActivity's listView field to the inflated layout and clears it again on
 * unbind, for use by ButterKnife.bind in onCreate.
 */
package link.mikan.mikanandroid.ui.paid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class PaidItemListActivity_ViewBinding implements Unbinder {
  private PaidItemListActivity target;

  public PaidItemListActivity_ViewBinding(PaidItemListActivity target, View source) {
    this.target = target;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PaidItemListActivity target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    target.listView = null;
  }
}
