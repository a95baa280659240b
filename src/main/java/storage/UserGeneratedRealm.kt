package storage

import android.content.Context
import database.UserGeneratedRank
import io.realm.Realm
import link.prirovex.mikanandroid.legacy.HistoryItem

/** The rank select's writes to the device's store of the user's own words (written from UgRankSelectActivity). */
object UserGeneratedRealm {
    /** Files the words under the rank of that name (made where there is none); a word already there is not added twice. */
    @JvmStatic
    fun saveRank(realm: Realm, rankName: String, words: List<HistoryItem>, context: Context) {
        val rank = UserGeneratedRank.addRank(realm, rankName)
        realm.executeTransaction {
            words.filter { word -> rank.words.none { it.id == word.wordId } }
                .forEach { rank.words.add(UserGeneratedRank.Word(it.wordId, it.spelling, it.meaning, xk.WordPartUtils.getWordPartWithName(it.toWord().partOfSpeech).key)) }
        }
    }

    @JvmStatic
    fun saveRankName(realm: Realm, rankName: String) {
        UserGeneratedRank.addRank(realm, rankName)
    }
}
