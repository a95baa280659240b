/*
 * Inflates the ranking page layout and finds its progress bar, swipe refresh container and list by
 * id once in the constructor. getRoot returns what inflate returned, which is the parent when
 * attachToParent is true.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/**
 * View binding of fragment_ranking_pager, written from its caller (RankingPagerFragment): the views it
 * reads, looked up by id.
 */
public final class FragmentRankingPagerBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final SwipeRefreshLayout swipeRefresh;
  @NonNull public final RecyclerView recyclerView;

  private FragmentRankingPagerBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.progressBar = rootView.findViewById(R.id.progress_bar);
    // swipeRefresh and recyclerView are looked up separately from the same root, so the list is
    // found whether or not it sits inside the refresh container.
    this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentRankingPagerBinding(inflater.inflate(R.layout.fragment_ranking_pager, parent, attachToParent));
  }
}
