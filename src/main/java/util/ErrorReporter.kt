package util

import timber.log.Timber

/** Reports a failure that ends a screen (written from its callers). */
object ErrorReporter {
    fun report(t: Throwable) = Timber.e(t)
}
