package database

import io.realm.Realm
import java.util.Date

/**
 * A rank (the user's own words' chapter) in the device's Realm store, with the words filed under it
 * (written from its callers: the word editor and the rank select's store).
 */
class UserGeneratedRank(var name: String = "", var createdAt: Date = Date()) {
    var words: MutableList<Word> = mutableListOf()

    /** One of the user's own words: its English, Japanese and part of speech key. */
    class Word(var id: String = "", var english: String = "", var japanese: String = "", var partOfSpeechKey: Int = 0)

    companion object {
        @JvmStatic
        fun find(realm: Realm, name: String): UserGeneratedRank? =
            realm.where(UserGeneratedRank::class.java).equalTo("name", name).findFirst()

        /** The rank of that name, stored first where there is none. */
        @JvmStatic
        fun addRank(realm: Realm, name: String): UserGeneratedRank =
            find(realm, name) ?: UserGeneratedRank(name).also { rank -> realm.executeTransaction { it.copyToRealm(rank) } }
    }
}
