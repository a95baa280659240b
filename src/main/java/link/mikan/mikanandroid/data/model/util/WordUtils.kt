package link.mikan.mikanandroid.data.model.util

import io.realm.Realm
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.model.dao.WordQuery

/** The legacy word list's reads of a category's words in the device's store (written from LegacyWordListActivity, over dao.WordQuery). */
object WordUtils {
    /** The category's words (of that rank, where one is given), from offset (0 where none) up to limit of them (all where none). */
    @JvmStatic
    fun getCategoryWords(realm: Realm, category: WordCategory, rankId: Int?, offset: Int?, limit: Int?): List<ScoreDetail> {
        val start = offset ?: 0
        return WordQuery.find(realm, category, rankId, start, if (limit == null) Int.MAX_VALUE else (start.toLong() + limit).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
    }

    /** Whether the device holds any word of the category (the drawer's category tags fetch them otherwise). */
    @JvmStatic
    fun hasWordData(realm: Realm, category: WordCategory): Boolean = WordQuery.find(realm, category, null, 0, 1).isNotEmpty()
}
