package link.mikan.mikanandroid.core.model.util

import io.reactivex.Completable
import io.realm.Realm
import link.prirovex.mikanandroid.legacy.HistoryItem
import repository.WordStore

/** The legacy test's results (written from its call): each answered word is kept on the device, as the test's words are. */
object ResultUploader {
    @JvmStatic
    fun upload(words: List<HistoryItem>, testLevel: String, isRankUpTest: Boolean): Completable =
        Completable.fromAction { Realm.getDefaultInstance().use { WordStore.saveWords(it, words) } }
}
