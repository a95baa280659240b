/*
 * Binds UgRankSelectActivity. recyclerView is set from Utils.a for R.id.recycler_view, and the
 * add_rank view, which must exist, gets a debouncing click listener that calls onClickAddRank.
 * That view is kept in addRank so that unbind can detach the listener after nulling recyclerView.
 * A second unbind throws.
 */
package link.prirovex.mikanandroid.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class UgRankSelectActivity_ViewBinding implements Unbinder {
  private UgRankSelectActivity target;

  private View addRank;

  public UgRankSelectActivity_ViewBinding(final UgRankSelectActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.a(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_rank, "method 'onClickAddRank'");
    addRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddRank();
      }
    });
  }

  @Override
  public void unbind() {
    UgRankSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Detaching the listener drops the anonymous class's captured reference to the activity.
    addRank.setOnClickListener(null);
    addRank = null;
  }
}
