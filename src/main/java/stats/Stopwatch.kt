package stats

/** The time of each finished session with its word count and the number of earlier records (written from the speaking exam). */
class Stopwatch {
    fun record(timeMillis: Long, wordCount: Int, recordCount: Int) {
        synchronized(records) { records += Triple(timeMillis, wordCount, recordCount) }
    }

    companion object {
        val records = mutableListOf<Triple<Long, Int, Int>>()
    }
}
