package app.util

import android.util.Log

/**
 * Reports non-fatal errors and breadcrumbs. Without a crash-reporting service in this build, each
 * report goes to logcat under the tag "CrashReporter" with what the caller attached.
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
        fun recordAuthError(error: Throwable, uuid: String, bandwidthMbps: String) {
            Log.e(TAG, "uuid=$uuid bandwidth=$bandwidthMbps Mbps", error)
        }

        @JvmStatic
        fun recordException(error: Throwable) { Log.e(TAG, error.message, error) }

        @JvmStatic
        fun recordFirestoreWriteError(error: Throwable, userId: String, documentId: String, path: String, type: WriteType) {
            Log.e(TAG, "firestore write failed: type=$type user=$userId id=$documentId path=$path", error)
        }
    }
}
