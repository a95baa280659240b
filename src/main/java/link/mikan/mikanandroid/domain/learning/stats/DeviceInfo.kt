package link.mikan.mikanandroid.domain.learning.stats

import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Locale
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord

/** This device's learning days (written from the achievement list): the days on which a card was learned. */
object DeviceInfo {
    @JvmStatic
    fun getLearnDays(): Int {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return Realm.getDefaultInstance().use { realm ->
            realm.where(SwipeCardRecord::class.java).findAll()
                .mapNotNull { it.learnedAt?.let(day::format) }.toSet().size
        }
    }
}
