/*
 * Wraps the my-page activity's root, which must be a DrawerLayout, together with its toolbar and
 * drawer navigation. bind resolves each view through RankAchievementBinding.need, so a missing id
 * fails at bind time. The nav_view subtree is then bound in turn by the top-level
 * NavigationDrawerBinding.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import link.mikan.mikanandroid.R;

/** Data binding of activity_my_page: the toolbar and the drawer; the day's page goes in fragment_mypage. */
public final class ActivityMyPageBinding extends ViewDataBinding {
  @NonNull public final Toolbar toolbar;
  @NonNull public final DrawerLayout drawerLayout;
  @NonNull public final NavigationDrawerBinding navigationDrawer;

  private ActivityMyPageBinding(View root, Toolbar toolbar, NavigationDrawerBinding navigationDrawer) {
    super(null, root, 0);
    this.toolbar = toolbar;
    // The cast throws ClassCastException if the layout root is not a DrawerLayout.
    this.drawerLayout = (DrawerLayout) root;
    this.navigationDrawer = navigationDrawer;
  }

  @NonNull
  public static ActivityMyPageBinding bind(@NonNull View rootView) {
    return new ActivityMyPageBinding(rootView, RankAchievementBinding.need(rootView, R.id.toolbar),
        NavigationDrawerBinding.bind(RankAchievementBinding.need(rootView, R.id.nav_view)));
  }
}
