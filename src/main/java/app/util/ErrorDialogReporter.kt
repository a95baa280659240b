package app.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.net.UnknownHostException
import link.mikan.mikanandroid.ResourceIds

/**
 * Shows an error dialog and forwards non-network errors to the crash reporter.
 */
object ErrorDialogReporter {

    /**
     * Show a generic error dialog and report the error.
     */
    fun showErrorDialog(context: Context, e: Throwable) {
        // The dialog is built and shown before the error is filtered, so network errors still show
        // it.
        AlertDialog.Builder(context)
            .setMessage(ResourceIds.errorDialogMessage)
            .setPositiveButton(ResourceIds.errorDialogPositiveButton, null)
            .show()

        // UnknownHostException comes from a lookup while the network is down, so it is not
        // reported.
        when (e) {
            // ネットワーク切断されたときに lookup を行うときのエラーは無視します。
            is UnknownHostException -> return
            else -> CrashReporter.recordException(e)
        }
    }

    /**
     * Report non-network errors to the crash reporter.
     */
    fun reportNonNetworkError(e: Throwable?) {
        // Null and UnknownHostException are both dropped; only other throwables are recorded.
        when (e) {
            is UnknownHostException -> Unit
            null -> Unit
            else -> CrashReporter.recordException(e)
        }
    }
}
