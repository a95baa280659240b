/*
 * Wraps a view tree that the caller has already inflated and pulls out its toolbar, pager and tab
 * bar by id. bind creates no views, so the root it is given must be the ranking layout itself.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import link.mikan.mikanandroid.R;

/**
 * Binding of activity_ranking, written from its caller (RankingActivity): the views it reads, looked up by id.
 */
public final class ActivityRankingBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final ViewPager viewPager;
  @NonNull public final TabLayout tabLayout;

  private ActivityRankingBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    // The pager and tabs are found under the ids pager and tabs, which differ from the field
    // names.
    this.viewPager = rootView.findViewById(R.id.pager);
    this.tabLayout = rootView.findViewById(R.id.tabs);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRankingBinding bind(@NonNull View rootView) {
    return new ActivityRankingBinding(rootView);
  }
}
