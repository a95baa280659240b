/*
 * Assigns LegacyRankingActivity's eight bound view fields from a source view, looking each one up
 * by id and expected class through ViewBindingUtils, and clears them all on unbind. The binding
 * holds target only until unbind, and a second unbind throws.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import viewbinding.ViewBindingUtils;

import link.prirovex.mikanandroid.R;

public class LegacyRankingActivity_ViewBinding implements Unbinder {
  private LegacyRankingActivity target;

  public LegacyRankingActivity_ViewBinding(LegacyRankingActivity target, View source) {
    this.target = target;

    // The quoted strings name the field being filled; ids and classes here must match the
    // activity's @BindView declarations, for example R.id.tabs as TabLayout.
    target.tabLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewBindingUtils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = ViewBindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // drawerLayout must be set before finishWithSelection runs, since that method uses the field
    // first.
    target.drawerLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = ViewBindingUtils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.navHeader = ViewBindingUtils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = ViewBindingUtils.findRequiredViewAsType(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = ViewBindingUtils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    LegacyRankingActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field of the activity is null until a new binding is made.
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
