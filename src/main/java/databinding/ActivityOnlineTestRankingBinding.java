/*
 * Inflates the ranking screen's layout and keeps its toolbar, tab bar and pager, found by id, for
 * the caller to wire together. getRoot gives back the inflated tree, which the caller sets as its
 * content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import link.mikan.mikanandroid.R;

/** View binding of activity_online_test_ranking, written from its caller (OnlineTestRankingActivity). */
public final class ActivityOnlineTestRankingBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final ViewPager viewPager;

  private ActivityOnlineTestRankingBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.viewPager = rootView.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineTestRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent and not attached, so the root's own XML layout
    // parameters are not read here.
    return new ActivityOnlineTestRankingBinding(inflater.inflate(R.layout.activity_online_test_ranking, null, false));
  }
}
