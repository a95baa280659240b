package link.mikan.mikanandroid.utils

import android.content.Context
import android.widget.Toast
import app.util.Logger
import link.mikan.mikanandroid.R

/** A request's failure on the drawer-era screens, written from their calls: logged, and the user told that the network failed. */
object ErrorHandler {
    @JvmStatic
    fun handle(context: Context, error: Throwable) {
        Logger.e(error)
        Toast.makeText(context, R.string.toast_text_network_error, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showError(context: Context, error: Throwable) = handle(context, error)
}
