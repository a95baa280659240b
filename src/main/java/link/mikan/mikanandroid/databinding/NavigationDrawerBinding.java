/*
 * Binds the navigation drawer's included layout from its nav_view root into header, menu list and
 * banner image. It mirrors the nested class of the same name in ActivityNotificationDetailBinding,
 * but with a public bind and a field named bannerImage. The header reuses that class's
 * NavHeaderBinding, and every lookup throws through RankAchievementBinding.need on an absent id.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import link.mikan.mikanandroid.R;

/** The drawer's included layout as the older my page binds it: header, menu list and banner image. */
public final class NavigationDrawerBinding {
  @NonNull public final ActivityNotificationDetailBinding.NavHeaderBinding navHeader;
  @NonNull public final ListView navMenuItems;
  @NonNull public final ImageView bannerImage;

  private NavigationDrawerBinding(ActivityNotificationDetailBinding.NavHeaderBinding navHeader, ListView navMenuItems, ImageView bannerImage) {
    this.navHeader = navHeader;
    this.navMenuItems = navMenuItems;
    this.bannerImage = bannerImage;
  }

  @NonNull
  public static NavigationDrawerBinding bind(@NonNull View root) {
    return new NavigationDrawerBinding(ActivityNotificationDetailBinding.NavHeaderBinding.bind(RankAchievementBinding.need(root, R.id.nav_header)),
        RankAchievementBinding.need(root, R.id.nav_menu_items), RankAchievementBinding.need(root, R.id.nav_footer));
  }
}
