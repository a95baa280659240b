/*
 * Turns errors into optional toasts and crash reports. Each public method maps the error to a
 * string resource by matching AppError cases. It posts any toast to the main looper, then calls
 * CrashReporter.recordAuthError with the stored UUID and the latest bandwidth from AppPreferences.
 * The methods differ in which errors get a toast and which message they use.
 */
package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * Centralized error toast and reporting.
 */
object ErrorNotifier {

    /**
     * Report an error to the crash reporter and toast when applicable.
     */
    fun reportError(context: Context, throwable: Throwable) {
        // The first two cases are matched by equality. Anything unmatched yields -1, meaning no
        // toast; for example an IOException is recorded but never shown.
        val errorToastMessageRes = when (throwable) {
            // リモートのブックを取得できなかった場合
            AppError.BookError.FailedGetRemoteBookError -> {
                ResourceIds.failedGetRemoteBookMessage
            }
            AppError.UserError.UnknownFirebaseUserError -> {
                ResourceIds.unknownFirebaseUserMessage
            }
            else -> {
                // ignore.
                -1
            }
        }
        if (errorToastMessageRes != -1) {
            // Posting to the main looper lets callers on background threads show a Toast.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, context.getString(errorToastMessageRes), Toast.LENGTH_SHORT).show()
            }
        }
        val appSettings = AppPreferences.getInstance()
        // Recording happens whether or not a toast was posted, and the bandwidth value is sent as
        // its string form.
        CrashReporter.recordAuthError(
            throwable,
            appSettings.getOrCreateUuid(context),
            appSettings.getLatestBandwidthMbps(context).toString()
        )
    }

    /**
     * Report list errors to the crash reporter and toast once.
     */
    fun reportErrors(context: Context, throwables: List<Throwable?>) {
        // One toast covers the whole list and is posted before the list is examined, so an empty
        // or all-null list still shows it while recording nothing.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, context.getString(ResourceIds.multipleErrorsMessage), Toast.LENGTH_SHORT).show()
        }
        val appSettings = AppPreferences.getInstance()
        // Each non-null error becomes its own report, and the UUID and bandwidth are read again
        // for every item.
        for (inner in throwables) {
            if (inner != null) {
                CrashReporter.recordAuthError(
                    inner,
                    appSettings.getOrCreateUuid(context),
                    appSettings.getLatestBandwidthMbps(context).toString()
                )
            }
        }
    }

    /**
     * Report user errors to the crash reporter and toast.
     */
    fun reportUserError(context: Context, throwable: Throwable) {
        // Unlike the other methods, every error here gets a toast: unmatched ones fall back to the
        // generic user error message.
        val message = when (throwable) {
            AppError.UserError.UnknownFirebaseUserError -> {
                ResourceIds.unknownFirebaseUserMessage
            }
            else -> ResourceIds.userErrorMessage
        }
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show()
        }
        val appSettings = AppPreferences.getInstance()
        CrashReporter.recordAuthError(
            throwable,
            appSettings.getOrCreateUuid(context),
            appSettings.getLatestBandwidthMbps(context).toString()
        )
    }

    /**
     * Report common errors to the crash reporter and toast when applicable.
     */
    fun reportCommonError(context: Context, throwable: Throwable) {
        val errorToastMessageRes = when (throwable) {
            AppError.UserError.UnknownFirebaseUserError -> {
                ResourceIds.unknownFirebaseUserMessage
            }
            AppError.UserError.FiledUpsertLocalUser -> {
                ResourceIds.failedUpsertLocalUserMessage
            }
            is AppError.UserError.CommonError -> {
                ResourceIds.commonUserErrorMessage
            }
            else -> {
                // ignore.
                -1
            }
        }
        if (errorToastMessageRes != -1) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, context.getString(errorToastMessageRes), Toast.LENGTH_SHORT).show()
            }
        }
        val appSettings = AppPreferences.getInstance()
        CrashReporter.recordAuthError(
            throwable,
            appSettings.getOrCreateUuid(context),
            appSettings.getLatestBandwidthMbps(context).toString()
        )
    }
}
