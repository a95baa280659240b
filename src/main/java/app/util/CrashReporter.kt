package app.util

import android.util.Log

/**
 * Reports non-fatal errors. Without a crash-reporting service in this build, each report goes to
 * logcat under the tag "CrashReporter" with what the caller attached.
 */
class CrashReporter private constructor() {

    /** What a failed Firestore write was writing. */
    enum class WriteType { UNIT }

    fun log(message: String) { Log.w(TAG, message) }

    fun recordBandwidthError(error: Throwable, bandwidthMbps: String) {
        Log.e(TAG, "bandwidth=$bandwidthMbps Mbps", error)
    }

    companion object {
        private const val TAG = "CrashReporter"

        @JvmStatic
        val instance: CrashReporter by lazy { CrashReporter() }

        @JvmStatic
        fun recordException(error: Throwable) { Log.e(TAG, error.message, error) }

        @JvmStatic
        fun recordFirestoreWriteError(error: Throwable, userId: String, documentId: String, path: String, type: WriteType) {
            Log.e(TAG, "firestore write failed: type=$type user=$userId id=$documentId path=$path", error)
        }
    }
}
