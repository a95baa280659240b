/*
 * Wires DrawerActivity's view fields to views found by id in the given root. The constructor fills
 * every field. unbind nulls them all and may run only once. Each lookup uses
 * Utils.findRequiredViewAsType, which fails at bind time if a view is missing or has the wrong
 * type.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import link.mikan.mikanandroid.R;

public class DrawerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; null afterwards marks the bindings as cleared.
     */
    private DrawerActivity target;

    public DrawerActivity_ViewBinding(DrawerActivity target, View source) {
        this.target = target;

        // The quoted field description only labels the error raised when a required view cannot be
        // bound.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'toolbarTitle'", TextView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        target.navHeader = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
        target.navigationFooter = Utils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
        target.navListView = Utils.findRequiredViewAsType(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    }

    @Override
    public void unbind() {
        DrawerActivity target = this.target;
        // A second unbind throws IllegalStateException instead of silently clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the guard above already sees null if unbind is
        // called again.
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity no longer holds its
        // views after unbinding.
        target.toolbar = null;
        target.toolbarTitle = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.navHeader = null;
        target.navigationFooter = null;
        target.navListView = null;
    }
}
