package link.mikan.mikanandroid.core.model.stats

/**
 * The legacy test's statistics (written from its call): each finished test's time in milliseconds,
 * its word count and the count of words learned then, kept for the session.
 */
class RankUpTestStats {
    data class Record(val elapsedTime: Long, val wordCount: Int, val learnedCount: Int)

    fun record(elapsedTime: Long, wordCount: Int, learnedCount: Int) {
        synchronized(records) { records += Record(elapsedTime, wordCount, learnedCount) }
    }

    companion object {
        val records = mutableListOf<Record>()
    }
}
