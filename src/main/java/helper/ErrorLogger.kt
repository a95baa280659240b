package helper

import android.util.Log

/** Logs a failure the screen carries on past (the online test detail's picture that did not load). */
object ErrorLogger {
    @JvmStatic fun log(error: Throwable) {
        Log.e("ErrorLogger", error.message, error)
    }
}
