package util

import timber.log.Timber

/** Logs a caught failure (written from its callers). */
object CrashLogger {
    fun log(t: Throwable) = Timber.e(t)
}
