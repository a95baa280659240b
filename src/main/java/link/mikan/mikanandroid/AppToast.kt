package link.mikan.mikanandroid

import android.content.Context
import android.widget.Toast

/** A short toast over the app (written from its calls); the application hands itself in at its start. */
object AppToast {
    internal var context: Context? = null

    @JvmStatic
    fun show(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
