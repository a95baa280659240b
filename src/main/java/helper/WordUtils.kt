package helper

import database.UserGeneratedRank
import io.realm.Realm

/** The user's own words in the device's store (written from the speaking result). */
object WordUtils {
    /** The user's own words can be learnt once the ranks hold at least [minCount] words. */
    fun shouldUserGeneratedLearnAvailable(realm: Realm, minCount: Int): Boolean =
        realm.where(UserGeneratedRank::class.java).findAll().sumOf { it.words.size } >= minCount
}
