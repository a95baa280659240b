/*
 * Binds the rank achievement screen's message, certificate view, and share and close buttons. It
 * also hosts need, the required-view lookup shared by the other data bindings in this package.
 * bind resolves the four ids in order, so the first missing one is the one reported.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.component.custom_view.RankAchievementView;

/**
 * Data binding of activity_rank_achievement: the message, the rank certificate and the share and close buttons.
 */
public final class RankAchievementBinding extends ViewDataBinding {
  @NonNull public final TextView messageTextView;
  @NonNull public final RankAchievementView rankAchievementView;
  @NonNull public final Button shareButton;
  @NonNull public final Button closeButton;

  private RankAchievementBinding(@NonNull View root, TextView messageTextView, RankAchievementView rankAchievementView,
      Button shareButton, Button closeButton) {
    super(null, root, 0);
    this.messageTextView = messageTextView;
    this.rankAchievementView = rankAchievementView;
    this.shareButton = shareButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public static RankAchievementBinding bind(@NonNull View rootView) {
    return new RankAchievementBinding(rootView,
        need(rootView, R.id.message_text_view), need(rootView, R.id.rank_achievement_view),
        need(rootView, R.id.share_button), need(rootView, R.id.close_button));
  }

  /**
   * T is inferred from the caller's target, so the cast is unchecked here, and a wrong view type
   * fails with ClassCastException where the result is assigned. Only views under rootView are
   * searched.
   */
  static <T extends View> T need(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
