/*
 * Binds the eight view fields of RankingActivity from a root view and later clears them. The
 * constructor assigns each field from a call that takes the root view, a layout id, a label naming
 * the field and the expected view class. unbind() sets every one of those fields back to null.
 */
package link.mikan.mikanandroid.ui.ranking;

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

public class RankingActivity_ViewBinding implements Unbinder {
  private RankingActivity target;

  public RankingActivity_ViewBinding(RankingActivity target, View source) {
    this.target = target;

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
    // The target is read into a local and the stored reference cleared before the fields are
    // nulled, so a second unbind() sees null and throws instead of touching an already released
    // activity.
    RankingActivity target = this.target;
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
