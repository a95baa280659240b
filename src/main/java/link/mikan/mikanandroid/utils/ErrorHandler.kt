package link.mikan.mikanandroid.utils

import android.content.Context
import android.widget.Toast
import app.util.Logger
import link.mikan.mikanandroid.R

/**
 * A failed call on the older screens, written from their calls: logged; where the screen hands its
 * context, the user is told that the network failed, else the screen goes on.
 */
object ErrorHandler {
    @JvmStatic
    fun handle(context: Context, error: Throwable) {
        Logger.e(error)
        Toast.makeText(context, R.string.toast_text_network_error, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun handle(error: Throwable) = Logger.logError(error)

    @JvmStatic
    fun showError(context: Context, error: Throwable) = handle(context, error)
}
