package util

import android.util.Log

/** Logs a failed request that the screen answers itself (the online test menu shows its empty page). */
object ErrorLogger {
    @JvmStatic fun log(error: Throwable) {
        Log.e("ErrorLogger", error.message, error)
    }
}
