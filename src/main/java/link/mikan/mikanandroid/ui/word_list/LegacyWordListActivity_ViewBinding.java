/*
 * Wires the views of a word-list activity's layout into that activity's fields, then clears them
 * again. The constructor finds each view by id under the source view and assigns it, with the
 * expected type, to the matching field. unbind() then sets each of those fields and the stored
 * target to null. It must run once, after construction.
 */
package link.mikan.mikanandroid.ui.word_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;

import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public final class LegacyWordListActivity_ViewBinding implements Unbinder {
  private LegacyWordListActivity target;

  public LegacyWordListActivity_ViewBinding(LegacyWordListActivity target, View source) {
    this.target = target;

    // Each lookup is required. If an id is missing from the source layout, or the view there has a
    // different type, the Butterknife utility throws, and the quoted field name appears in its
    // error message.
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
    LegacyWordListActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be called at most once.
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
