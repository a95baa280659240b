package link.prirovex.mikanandroid.legacy.ui.word_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;

import f4.d_2;

import link.prirovex.mikanandroid.R;

/**
 * Writes the looked-up views into the activity's fields, and unbind() clears them again so the
 * activity no longer holds its views.
 */
public final class LegacyWordListActivity_ViewBinding implements Unbinder {
  private LegacyWordListActivity target;

  public LegacyWordListActivity_ViewBinding(LegacyWordListActivity target, View source) {
    this.target = target;

    // Each lookup is cast to the class given; the quoted field name only labels the binding.
    target.toolbar = d_2.e(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = d_2.e(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = d_2.e(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.list = d_2.e(source, R.id.word_list_view, "field 'list'", RecyclerView.class);
    target.navHeader = d_2.e(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = d_2.e(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = d_2.e(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    LegacyWordListActivity target = this.target;
    // unbind() may run only once; a second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so unbind() also counts as done if a later step
    // throws.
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
