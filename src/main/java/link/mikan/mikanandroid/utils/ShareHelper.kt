package link.mikan.mikanandroid.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User

/**
 * The drawer's other and guide menus' sharing, written from their calls: the invitation with the
 * stored user's id goes to LINE; the user's id (the contact id the support asks for) goes to the clipboard.
 */
object ShareHelper {
    @JvmStatic
    fun shareToLine(activity: Activity, user: User?) {
        val text = activity.getString(R.string.share_message_line, activity.getString(R.string.onelink_url_invite), contactId(user))
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/msg/text/?" + Uri.encode(text))))
    }

    @JvmStatic
    fun shareOnLine(activity: Activity, user: User?) = shareToLine(activity, user)

    @JvmStatic
    fun shareContactId(activity: Activity, user: User?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("contact_id", contactId(user)))
    }

    private fun contactId(user: User?): String = user?.id?.toString().orEmpty()
}
