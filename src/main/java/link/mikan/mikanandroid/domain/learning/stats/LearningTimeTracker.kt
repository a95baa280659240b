package link.mikan.mikanandroid.domain.learning.stats

import io.realm.Realm
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord

/** The time spent learning on this device (written from the achievement list): the cards' seconds, in minutes. */
class LearningTimeTracker private constructor() {
    fun getLearningTime(): Int =
        Realm.getDefaultInstance().use { realm ->
            realm.where(SwipeCardRecord::class.java).findAll().sumOf { it.duration } / 60
        }

    companion object {
        private val tracker = LearningTimeTracker()

        @JvmStatic
        fun getInstance(): LearningTimeTracker = tracker
    }
}
