package app.util

import android.util.Log

/**
 * The app's error report: non-fatal errors and breadcrumbs, written to logcat with the user id.
 * Written from its callers (billing, repositories).
 */
class CrashReporter private constructor() {
    /** What a failed Firestore write was writing. */
    enum class WriteType { UNIT }

    fun recordError(error: Throwable, uid: String) {
        Log.e(TAG, "uid=$uid", error)
    }

    fun log(message: String?) {
        Log.i(TAG, message.toString())
    }

    fun recordBandwidthError(error: Throwable, bandwidthMbps: String) {
        Log.e(TAG, "bandwidth=$bandwidthMbps Mbps", error)
    }

    companion object {
        private const val TAG = "CrashReporter"

        @JvmStatic
        val instance: CrashReporter = CrashReporter()

        @JvmStatic
        fun recordException(error: Throwable) { Log.e(TAG, error.message, error) }

        @JvmStatic
        fun recordFirestoreWriteError(error: Throwable, userId: String, documentId: String, path: String, type: WriteType) {
            Log.e(TAG, "firestore write failed: type=$type user=$userId id=$documentId path=$path", error)
        }
    }
}
