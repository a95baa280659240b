/*
 * Wires the notification detail screen's title, body and timestamp text views, and its toolbar,
 * drawer and navigation widgets, into fields of the activity, and clears them again. The
 * constructor fills every field from the given root view by id. unbind nulls the same fields and
 * works only once per binding: a second call finds the target already cleared and throws.
 */
package link.mikan.mikanandroid.ui.home.menus.notification;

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

import me.grantland.widget.AutofitTextView;

public class NotificationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks this binding as cleared.
   */
  private NotificationDetailActivity target;

  public NotificationDetailActivity_ViewBinding(NotificationDetailActivity target, View source) {
    this.target = target;

    // Nine fields are assigned here and unbind clears the same nine, so a field added here must
    // also be nulled there.
    target.titleView = Utils.a(source, R.id.notification_detail_text_title_view, "field 'titleView'", AutofitTextView.class);
    target.bodyView = Utils.a(source, R.id.notification_detail_text_body_view, "field 'bodyView'", AutofitTextView.class);
    target.createdAtView = Utils.a(source, R.id.notification_detail_text_created_at_view, "field 'createdAtView'", AutofitTextView.class);
    target.navigationView = Utils.a(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.a(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navHeader = Utils.a(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
    target.navListView = Utils.a(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
    target.navigationFooter = Utils.a(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationDetailActivity target = this.target;
    // A repeated unbind lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.bodyView = null;
    target.createdAtView = null;
    target.navigationView = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navHeader = null;
    target.navListView = null;
    target.navigationFooter = null;
  }
}
