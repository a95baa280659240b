package link.mikan.mikanandroid.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import link.mikan.mikanandroid.R

/** Opens a tweet of the campaign, written from its call: the user's words while the campaign runs, everyone's once it ended. */
object TwitterLauncher {
    @JvmStatic
    fun tweet(context: Context, totalLearnedCount: Int, personalLearnedCount: Int, isBeforeDeadline: Boolean) {
        val text = if (isBeforeDeadline) context.getString(R.string.tweet_message_campaign, personalLearnedCount)
        else context.getString(R.string.tweet_message_campaign_finished, totalLearnedCount, totalLearnedCount / 100)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))))
    }
}
