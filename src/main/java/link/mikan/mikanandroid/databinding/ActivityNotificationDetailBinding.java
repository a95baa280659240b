/*
 * Binds the notification detail screen: a DrawerLayout root holding the toolbar, the
 * notification's title, body and creation-date text views, and the navigation drawer. bind
 * resolves every view with RankAchievementBinding.need, so any absent id throws before the binding
 * exists. It then descends: the nav_view subtree goes to the nested NavigationDrawerBinding, whose
 * nav_header subtree goes to NavHeaderBinding. The nested types hold only view references and have
 * no root or lifecycle of their own.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import link.mikan.mikanandroid.R;

/**
 * Data binding of activity_notification_detail: the toolbar, the notification's title, body and date, and the
 * drawer (its included navigation layout, with the header's two lines, the menu list and the banner).
 */
public final class ActivityNotificationDetailBinding extends ViewDataBinding {
  @NonNull public final Toolbar toolbar;
  @NonNull public final DrawerLayout drawerLayout;
  @NonNull public final NavigationDrawerBinding navigationDrawer;
  @NonNull public final TextView notificationDetailTextTitleView;
  @NonNull public final TextView notificationDetailTextBodyView;
  @NonNull public final TextView notificationDetailTextCreatedAtView;

  private ActivityNotificationDetailBinding(View root, Toolbar toolbar, NavigationDrawerBinding navigationDrawer,
      TextView title, TextView body, TextView createdAt) {
    // Passes no binding component and zero observed local fields to the data-binding base; the
    // views are reached through the final fields alone.
    super(null, root, 0);
    this.toolbar = toolbar;
    this.drawerLayout = (DrawerLayout) root;
    this.navigationDrawer = navigationDrawer;
    this.notificationDetailTextTitleView = title;
    this.notificationDetailTextBodyView = body;
    this.notificationDetailTextCreatedAtView = createdAt;
  }

  @NonNull
  public static ActivityNotificationDetailBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, so the error names the first missing id in that order, and
    // later ids are not checked.
    return new ActivityNotificationDetailBinding(rootView, RankAchievementBinding.need(rootView, R.id.toolbar),
        NavigationDrawerBinding.bind(RankAchievementBinding.need(rootView, R.id.nav_view)),
        RankAchievementBinding.need(rootView, R.id.notification_detail_text_title_view),
        RankAchievementBinding.need(rootView, R.id.notification_detail_text_body_view),
        RankAchievementBinding.need(rootView, R.id.notification_detail_text_created_at_view));
  }

  /** The drawer's included layout: header, menu list and banner. */
  public static final class NavigationDrawerBinding {
    @NonNull public final NavHeaderBinding navHeader;
    @NonNull public final ListView navMenuItems;
    @NonNull public final ImageView navBanner;

    private NavigationDrawerBinding(NavHeaderBinding navHeader, ListView navMenuItems, ImageView navBanner) {
      this.navHeader = navHeader;
      this.navMenuItems = navMenuItems;
      this.navBanner = navBanner;
    }

    /**
     * Package-private: the outer bind passes it the nav_view view as root, and the view with id
     * nav_footer fills the banner field.
     */
    static NavigationDrawerBinding bind(View root) {
      return new NavigationDrawerBinding(NavHeaderBinding.bind(RankAchievementBinding.need(root, R.id.nav_header)),
          RankAchievementBinding.need(root, R.id.nav_menu_items), RankAchievementBinding.need(root, R.id.nav_footer));
    }
  }

  /** The drawer header's two lines: the user's name and the day's cheer. */
  public static final class NavHeaderBinding {
    @NonNull public final TextView navHeaderTextView;
    @NonNull public final TextView navHeaderSubTextView;

    private NavHeaderBinding(TextView navHeaderTextView, TextView navHeaderSubTextView) {
      this.navHeaderTextView = navHeaderTextView;
      this.navHeaderSubTextView = navHeaderSubTextView;
    }

    /**
     * Public, so other bindings can reuse it; the top-level NavigationDrawerBinding binds its
     * header through this class as well.
     */
    public static NavHeaderBinding bind(View root) {
      return new NavHeaderBinding(RankAchievementBinding.need(root, R.id.nav_header_text_view),
          RankAchievementBinding.need(root, R.id.nav_header_sub_text_view));
    }
  }
}
