/*
 * Binds HistoryPagerFragment's list field to the RecyclerView in the source view and clears it on
 * unbind, where a second call throws IllegalStateException.
 */
package link.mikan.mikanandroid.ui.pro;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class HistoryPagerFragment_ViewBinding implements Unbinder {
  private HistoryPagerFragment target;

  public HistoryPagerFragment_ViewBinding(HistoryPagerFragment target, View source) {
    this.target = target;

    // The view must exist and be a RecyclerView, or binding fails.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
