/*
 * Binds seven WordListActivity fields to views found by id: toolbar, drawer, navigation view, word
 * list, navigation header, menu list and footer image. No click handlers are set. unbind nulls all
 * seven and throws if it has already run.
 */
package link.prirovex.mikanandroid.ui.word_list;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class WordListActivity_ViewBinding implements Unbinder {
  private WordListActivity target;

  public WordListActivity_ViewBinding(WordListActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view is of another class, so
    // the layout must contain all seven views with the listed types.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.word_list_view, "field 'list'", RecyclerView.class);
    target.navHeader = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.findRequiredViewAsType(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = Utils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    WordListActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.list = null;
    target.navHeader = null;
    target.navListView = null;
    target.navigationFooter = null;
  }
}
