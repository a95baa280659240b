package app.util

import android.util.Log

/**
 * The app's error report: non-fatal errors and breadcrumbs, written to logcat with the user id.
 * Written from its callers (billing, repositories).
 */
class CrashReporter private constructor() {
    fun recordError(error: Throwable, uid: String) {
        Log.e(TAG, "uid=$uid", error)
    }

    fun log(message: String?) {
        Log.i(TAG, message.toString())
    }

    companion object {
        private const val TAG = "CrashReporter"

        @JvmStatic
        val instance: CrashReporter = CrashReporter()
    }
}
