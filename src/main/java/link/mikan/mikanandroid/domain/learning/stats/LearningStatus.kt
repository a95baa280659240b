package link.mikan.mikanandroid.domain.learning.stats

import io.realm.Realm
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord

/** The words in learning and learned, over the device's card records (written from the achievement list). */
object LearningStatus {
    class Counts(@JvmField val learningCount: Int, @JvmField val learnedCount: Int)

    /** A card learned more often than swiped away unknown counts as learned; any other is in learning. */
    @JvmStatic
    fun getCounts(): Counts {
        return Realm.getDefaultInstance().use { realm ->
            val records = realm.where(SwipeCardRecord::class.java).findAll()
            val learned = records.count { it.learnCount > it.leftCount }
            Counts(records.size - learned, learned)
        }
    }
}
