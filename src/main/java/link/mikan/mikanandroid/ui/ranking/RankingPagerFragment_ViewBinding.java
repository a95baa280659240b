/*
 * Binds the fragment's swipe-refresh layout, ranking list and progress bar from the inflated view
 * and sets them back to null in unbind(), which RankingPagerFragment calls from h().
 */
package link.mikan.mikanandroid.ui.ranking;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class RankingPagerFragment_ViewBinding implements Unbinder {
  private RankingPagerFragment target;

  public RankingPagerFragment_ViewBinding(RankingPagerFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.a(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.a(source, R.id.ranking_list_view, "field 'listView'", RecyclerView.class);
    target.progressBar = Utils.a(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Clearing the stored target first makes a repeated unbind() throw IllegalStateException
    // instead of nulling the fields twice.
    RankingPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listView = null;
    target.progressBar = null;
  }
}
