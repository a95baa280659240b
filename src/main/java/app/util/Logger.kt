/*
 * Thin wrappers over android.util.Log. Most members write under the fixed tag, while debug(tag,
 * …), logTagged, w and d(tag, …) use the caller's tag. Nullable messages go through toString(), so
 * a null message logs as the text "null".
 */
package app.util

import android.util.Log

/** The app's log: every line goes to logcat under one tag (or the tag given). */
object Logger {
    private const val TAG = "Prirovex"

    @JvmStatic
    fun log(message: String) { Log.d(TAG, message) }

    fun d(message: String) { Log.d(TAG, message) }

    fun debug(tag: String, message: String?) { Log.d(tag, message.toString()) }

    @JvmStatic fun debug(message: String?) { Log.d(TAG, message.toString()) }

    fun info(message: String?) { Log.i(TAG, message.toString()) }

    fun error(message: String?) { Log.e(TAG, message.toString()) }

    fun logTagged(tag: String, message: String?) { Log.d(tag, message.toString()) }

    fun logError(message: String?) { Log.e(TAG, message.toString()) }

    /**
     * Passes both the exception's message and the throwable, so logcat also shows the stack trace.
     */
    fun logError(error: Throwable) { Log.e(TAG, error.message, error) }

    fun logException(error: Throwable) { Log.e(TAG, error.message, error) }

    fun d(error: Throwable) { Log.d(TAG, error.message, error) }

    fun logMessage(message: String) { Log.d(TAG, message) }

    // members the legacy Firestore data sources call
    fun e(error: Throwable) { Log.e(TAG, error.message, error) }
    fun w(tag: String, message: String) { Log.w(tag, message) }
    fun d(tag: String, message: String) { Log.d(tag, message) }
}
