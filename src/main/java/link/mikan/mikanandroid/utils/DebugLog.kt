package link.mikan.mikanandroid.utils

import timber.log.Timber

/** A debug line (written from the achievement list's calls). */
object DebugLog {
    @JvmStatic
    fun log(message: String) = Timber.d(message)
}
