/*
 * Fills MyPageActivity's tab layout, pager, toolbar, drawer and navigation header, list and footer
 * fields from the source view, one layout id per field. Unbind nulls all seven fields so the
 * activity no longer holds those views. No click handlers are set here, so releasing the binding
 * needs nothing beyond clearing fields.
 */
package link.mikan.mikanandroid.ui.pro;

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

public class MyPageActivity_ViewBinding implements Unbinder {
  private MyPageActivity target;

  public MyPageActivity_ViewBinding(MyPageActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.a(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.a(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.a(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navHeader = Utils.a(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.a(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = Utils.a(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw, so each binding is released once.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navHeader = null;
    target.navListView = null;
    target.navigationFooter = null;
  }
}
