/*
 * Each of the eight target fields is set in the constructor from Utils.a, which is given the
 * source view, a layout id, a description naming the field and the expected class. unbind sets the
 * same eight fields back to null. It works only once: it copies target to a local, clears
 * this.target, and throws IllegalStateException on any later call.
 */
package link.prirovex.mikanandroid.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

/**
 * Binds the toolbar, drawer, navigation view with its header, menu list and footer, the subscribe
 * button area and the main list into SubscribePrirovexProActivity.
 */
public class SubscribePrirovexProActivity_ViewBinding implements Unbinder {
  private SubscribePrirovexProActivity target;

  public SubscribePrirovexProActivity_ViewBinding(SubscribePrirovexProActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.a(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.a(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.subscribeButtonArea = Utils.a(source, R.id.subscribe_button_area, "field 'subscribeButtonArea'", ViewGroup.class);
    // listView and navListView are both bound as ListView, from the different ids list_view and
    // nav_menu_items.
    target.listView = Utils.a(source, R.id.list_view, "field 'listView'", ListView.class);
    target.navHeader = Utils.a(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.a(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = Utils.a(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubscribePrirovexProActivity target = this.target;
    // Because this.target is cleared before the fields, a second unbind stops here without
    // touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.subscribeButtonArea = null;
    target.listView = null;
    target.navHeader = null;
    target.navListView = null;
    target.navigationFooter = null;
  }
}
