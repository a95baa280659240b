/*
 * Binds six navigation-drawer and toolbar views from the SettingPreferencesActivity layout into
 * the activity's fields in the constructor, and nulls those same fields in unbind. No click
 * listeners are attached, so unbinding touches only the activity's fields. Each lookup is a
 * required one, so a layout lacking any of these ids fails during construction instead of leaving
 * a null field.
 */
package link.mikan.mikanandroid.ui.home;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class SettingPreferencesActivity_ViewBinding implements Unbinder {
  private SettingPreferencesActivity target;

  public SettingPreferencesActivity_ViewBinding(SettingPreferencesActivity target, View source) {
    this.target = target;

    // Lookup order does not matter here, because each field is set on its own from the same source
    // view.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navHeader = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.findRequiredViewAsType(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = Utils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingPreferencesActivity target = this.target;
    // Checks target before clearing it, so unbind works exactly once and a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navHeader = null;
    target.navListView = null;
    target.navigationFooter = null;
  }
}
