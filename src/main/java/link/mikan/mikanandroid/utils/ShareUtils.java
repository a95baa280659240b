package link.mikan.mikanandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Sharing to other apps, written from its callers (the invitation menu): the message, which holds
 * the link, goes out as text through the system's chooser.
 */
public final class ShareUtils {
  private ShareUtils() {}

  public static Drawable loadDrawable(Context context, int drawableId) {
    return ContextCompat.getDrawable(context, drawableId);
  }

  public static void share(Context context, String message, String url, Drawable image) {
    Intent send = new Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, message.contains(url) ? message : message + "\n" + url);
    Intent chooser = Intent.createChooser(send, null);
    if (!(context instanceof android.app.Activity)) {
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(chooser);
  }
  /** The diploma of a finished category: its display name and its code as a tag, with the app's link. */
  public static void shareDiploma(Context context, String displayName, String code) {
    share(context, context.getString(link.mikan.mikanandroid.R.string.share_message_diploma, displayName, code),
        context.getString(link.mikan.mikanandroid.R.string.onelink_url), null);
  }

  /** The rank reached in the category being learned, as the drawer-era user settings keep them. */
  public static void shareAchievementRank(Context context) {
    link.mikan.mikanandroid.data.repository.UserManager user = link.mikan.mikanandroid.data.repository.UserManager.getInstance();
    share(context, context.getString(link.mikan.mikanandroid.R.string.share_message_achievement_rank,
        user.getCurrentCategory(context).getDisplayName(), user.getCurrentRankId(context)),
        context.getString(link.mikan.mikanandroid.R.string.onelink_url), null);
  }
}
