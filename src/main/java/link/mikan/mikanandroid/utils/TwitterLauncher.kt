package link.mikan.mikanandroid.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import link.mikan.mikanandroid.R

/** Opens the app's account, or a tweet of the campaign, written from its call: the user's words while the campaign runs, everyone's once it ended. */
object TwitterLauncher {
    /** The app's account page (the drawer's other and guide menus). */
    @JvmStatic
    fun launch(context: Context) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_twitter_account))))

    @JvmStatic
    fun tweet(context: Context, totalLearnedCount: Int, personalLearnedCount: Int, isBeforeDeadline: Boolean) {
        val text = if (isBeforeDeadline) context.getString(R.string.tweet_message_campaign, personalLearnedCount)
        else context.getString(R.string.tweet_message_campaign_finished, totalLearnedCount, totalLearnedCount / 100)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))))
    }
}
