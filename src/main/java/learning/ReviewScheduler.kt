package learning

import java.util.concurrent.TimeUnit
import model.HistoryItem

/**
 * Sets when each answered word is next due for review (written from the online test): a word missed
 * is due at once, one answered right after a day for GOOD, two for GREAT and four for EXCELLENT.
 */
object ReviewScheduler {
    @Suppress("UNUSED_PARAMETER")
    fun scheduleReviews(words: List<HistoryItem>, studyType: String?, isReview: Boolean) {
        val now = System.currentTimeMillis()
        for (word in words) {
            val days = if (!word.isDone) 0 else when (word.grade) {
                "EXCELLENT" -> 4
                "GREAT" -> 2
                else -> 1
            }
            word.nextReviewAt = now + TimeUnit.DAYS.toMillis(days.toLong())
        }
    }
}
