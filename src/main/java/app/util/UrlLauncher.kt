/*
 * Wraps one URL and opens it with a plain ACTION_VIEW intent started from the given activity.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens [url] in the browser. */
class UrlLauncher(private val url: String) {
    fun openInCustomTab(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
