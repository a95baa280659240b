/*
 * Binds the legacy settings screen in two levels. First, bind resolves the toolbar and the
 * included nav_view under the activity root. Then NavViewBinding.bind resolves the header, menu
 * list and header image under nav_view alone, and hands the header on to
 * ActivityNotificationDetailBinding.NavHeaderBinding. The root itself is kept as the drawer
 * layout, so the three outer fields give callers the toolbar, the drawer to open or close, and the
 * drawer's contents.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import link.mikan.mikanandroid.R;

/**
 * Data binding of activity_legacy_setting_preferences: the toolbar and the drawer (its navigation
 * layout: the header's two lines, the menu list and the header image); the settings page goes in
 * fragment_container.
 */
public final class ActivityLegacySettingPreferencesBinding extends ViewDataBinding {
  @NonNull public final Toolbar toolbar;
  @NonNull public final DrawerLayout drawerLayout;
  @NonNull public final NavViewBinding navView;

  /**
   * Unlike the constructors of the other bindings here, this one receives its views already
   * resolved by bind. The root is cast, so a layout whose top view is not a DrawerLayout fails
   * here with a ClassCastException.
   */
  private ActivityLegacySettingPreferencesBinding(View root, Toolbar toolbar, NavViewBinding navView) {
    super(null, root, 0);
    this.toolbar = toolbar;
    this.drawerLayout = (DrawerLayout) root;
    this.navView = navView;
  }

  @NonNull
  public static ActivityLegacySettingPreferencesBinding bind(@NonNull View rootView) {
    // nav_view is resolved first so that its children are then searched only inside the drawer's
    // included layout, not across the whole screen.
    return new ActivityLegacySettingPreferencesBinding(rootView, RankAchievementBinding.need(rootView, R.id.toolbar),
        NavViewBinding.bind(RankAchievementBinding.need(rootView, R.id.nav_view)));
  }

  /** The drawer's included layout: header, menu list and header image. */
  public static final class NavViewBinding {
    @NonNull public final ActivityNotificationDetailBinding.NavHeaderBinding navHeader;
    @NonNull public final ListView navMenuItems;
    @NonNull public final ImageView navHeaderImageView;

    private NavViewBinding(ActivityNotificationDetailBinding.NavHeaderBinding navHeader, ListView navMenuItems, ImageView navHeaderImageView) {
      this.navHeader = navHeader;
      this.navMenuItems = navMenuItems;
      this.navHeaderImageView = navHeaderImageView;
    }

    /**
     * NavViewBinding is not a ViewDataBinding, only a holder of the three views found under the
     * nav_view root it is given. Its header comes from nav_header and is wrapped by
     * NavHeaderBinding.bind.
     */
    static NavViewBinding bind(View root) {
      return new NavViewBinding(ActivityNotificationDetailBinding.NavHeaderBinding.bind(RankAchievementBinding.need(root, R.id.nav_header)),
          RankAchievementBinding.need(root, R.id.nav_menu_items), RankAchievementBinding.need(root, R.id.nav_header_image_view));
    }
  }
}
