package logging

import timber.log.Timber

/** A screen's view-ready log: the time from its start to its first content (written from the word list's view model). */
class LogRepository {
    fun log(dateStart: Long, screenName: String) {
        Timber.i("view ready: %s in %d ms", screenName, System.currentTimeMillis() - dateStart)
    }
}
