/*
 * Binds the category achievement screen's name line, certificate view, and share and close buttons
 * from an already inflated root. Each lookup goes through RankAchievementBinding.need, which
 * throws and names the first absent id. The certificate is the app's own CategoryAchievementView,
 * so the layout's element must be of that type or the assignment fails with ClassCastException.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.component.custom_view.CategoryAchievementView;

/**
 * Data binding of activity_category_achievement: the user's line, the category certificate and the share and close buttons.
 */
public final class CategoryAchievementActivityBinding extends ViewDataBinding {
  @NonNull public final TextView nicknameTextView;
  @NonNull public final CategoryAchievementView categoryAchievementView;
  @NonNull public final Button shareButton;
  @NonNull public final Button closeButton;

  private CategoryAchievementActivityBinding(@NonNull View root, TextView nicknameTextView,
      CategoryAchievementView categoryAchievementView, Button shareButton, Button closeButton) {
    // No binding component and zero observed fields; the root is kept only by the data-binding
    // base and is reachable through its getRoot.
    super(null, root, 0);
    this.nicknameTextView = nicknameTextView;
    this.categoryAchievementView = categoryAchievementView;
    this.shareButton = shareButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public static CategoryAchievementActivityBinding bind(@NonNull View rootView) {
    return new CategoryAchievementActivityBinding(rootView,
        RankAchievementBinding.need(rootView, R.id.nickname_text_view),
        RankAchievementBinding.need(rootView, R.id.category_achievement_view),
        RankAchievementBinding.need(rootView, R.id.share_button), RankAchievementBinding.need(rootView, R.id.close_button));
  }
}
