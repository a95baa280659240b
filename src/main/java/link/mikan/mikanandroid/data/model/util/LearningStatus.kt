package link.mikan.mikanandroid.data.model.util

import io.realm.Realm
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.model.dao.WordUpdater

/** The legacy word list's writes of the words it changed (written from LegacyWordListActivity, over dao.WordUpdater). */
object LearningStatus {
    @JvmStatic
    fun saveWords(realm: Realm, words: List<ScoreDetail>) = WordUpdater.update(realm, words)
}
