/*
 * Binds the notification list screen: the title, the back button, the RecyclerView, and the
 * empty-state image and text. inflate always inflates detached, adds the root itself when asked,
 * and hands off to bind. bind resolves each view through RankAchievementBinding.need, so an absent
 * id throws at once. Because inflation never attaches, the bound root is the layout's own root
 * even when it is added to the parent.
 */
package link.mikan.mikanandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/** View binding of fragment_notification: the title and back button, the list and its empty state. */
public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final TextView title;
  @NonNull public final ImageButton backButton;
  @NonNull public final RecyclerView notificationListView;
  @NonNull public final ImageView emptyImage;
  @NonNull public final TextView emptyText;

  private FragmentNotificationBinding(View rootView, TextView title, ImageButton backButton, RecyclerView notificationListView,
      ImageView emptyImage, TextView emptyText) {
    this.rootView = rootView;
    this.title = title;
    this.backButton = backButton;
    this.notificationListView = notificationListView;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, where true would make
    // LayoutInflater return the parent. Layout params still come from the parent.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    return new FragmentNotificationBinding(rootView, RankAchievementBinding.need(rootView, R.id.title),
        RankAchievementBinding.need(rootView, R.id.back_button), RankAchievementBinding.need(rootView, R.id.notification_list_view),
        RankAchievementBinding.need(rootView, R.id.empty_image), RankAchievementBinding.need(rootView, R.id.empty_text));
  }
}
