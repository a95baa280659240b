package database

import io.realm.Realm
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Rank

/**
 * Whether a test's ranks cover every rank the app keeps for the category (then the online test
 * detail names the category alone, else it adds the ranks).
 */
object CategoryCoverageChecker {
    @JvmStatic fun coversAllRanks(realm: Realm, categoryId: Int, ranks: List<Int>): Boolean {
        val kept = realm.where(Rank::class.java).equalTo("categoryId", categoryId).findAll().map { it.rankId }
        return kept.isNotEmpty() && ranks.containsAll(kept)
    }
}
