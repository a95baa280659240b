package util

import io.realm.Realm
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import ll.Category
import ml.CategoryRepository

/**
 * Brings the book being learned up to date after a rank-up test in which every word was remembered (written from the
 * Realm-era rank-up result): the book is mastered once its last rank (or the given one) is passed.
 */
object CategoryUpdater {
    fun updateCategory(category: Category?, rankId: Int?, status: MasterStatus?) {
        if (category == null) return
        val rank = rankId ?: category.unlockedRank
        if (rank >= category.rankCount || status == MasterStatus.mastered) {
            Realm.getDefaultInstance().use { CategoryRepository.markMastered(it, category) }
        }
    }
}
