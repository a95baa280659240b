package common

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a page in the browser (written from the older subscribe screen's calls). */
class UrlOpener(private val url: String) {
    fun open(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
