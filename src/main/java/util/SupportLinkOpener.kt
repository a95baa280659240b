package util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a support page in the browser. */
class SupportLinkOpener(private val url: String) {
    fun open(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
