package util

import android.util.Log

/** A tagged debug line. */
object Logger {
    fun log(tag: String, message: String) { Log.d(tag, message) }
}
