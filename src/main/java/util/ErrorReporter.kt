package util

import timber.log.Timber

/** Reports a failure that ends a screen (written from its callers). */
object ErrorReporter {
    fun report(t: Throwable) = Timber.e(t)

    /** A message for the user when a screen can't go on (the speaking exam ends on it): logged, as no screen is handed in. */
    fun showMessage(message: String) = Timber.w(message)
}
