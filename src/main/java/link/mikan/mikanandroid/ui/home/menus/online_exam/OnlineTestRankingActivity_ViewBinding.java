/*
 * Binds the ranking screen's tab strip and view pager into the activity, together with its
 * toolbar, drawer layout, navigation view, header, menu list and footer image. There are no click
 * handlers, so unbind only nulls the eight fields. It clears the stored target first, so a
 * repeated call throws.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestRankingActivity_ViewBinding implements Unbinder {
  private OnlineTestRankingActivity target;

  public OnlineTestRankingActivity_ViewBinding(OnlineTestRankingActivity target, View source) {
    this.target = target;

    // The navigation ids used here (nav_view, nav_header, nav_menu_items and nav_footer) match the
    // ones the notification detail screen binds for its drawer.
    target.tabLayout = Utils.a(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.a(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.a(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.a(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.navHeader = Utils.a(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.a(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = Utils.a(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnlineTestRankingActivity target = this.target;
    // The first unbind cleared target, so any later call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.navHeader = null;
    target.navListView = null;
    target.navigationFooter = null;
  }
}
