package link.mikan.mikanandroid.data.model.utils

import android.content.Context
import database.UserGeneratedRank
import io.realm.Realm

/**
 * The legacy word editor's reads and writes of the user's own ranks and words in the device's store
 * (written from LegacyEditUGWordActivity, over database.UserGeneratedRank): a rank is found by its name
 * or id (its number), a word is filed under a rank or moved with its new texts, and the rank last filed
 * under is the one the editor offers first.
 */
object LegacyUserChecker {
    private var previousRankName: String? = null

    /** A user of the older app (the drawer's word editor entry): no rank of this editor, and words in the store under no book it holds. */
    @JvmStatic
    fun isLegacyUser(realm: Realm): Boolean = !hasUserGeneratedRank(realm) &&
        realm.where(link.prirovex.mikanandroid.legacy.Word2::class.java).findAll().any { word ->
            realm.where(ll.Category::class.java).equalTo("id", word.category.id.toIntOrNull()).findFirst() == null
        }

    @JvmStatic
    fun hasUserGeneratedRank(realm: Realm): Boolean = realm.where(UserGeneratedRank::class.java).findAll().isNotEmpty()

    @JvmStatic
    fun getAllRanks(realm: Realm): List<UserGeneratedRank> = realm.where(UserGeneratedRank::class.java).findAll().sortedBy { it.number }

    @JvmStatic
    fun existsRank(realm: Realm, name: String): Boolean = UserGeneratedRank.find(realm, name) != null

    @JvmStatic
    fun addRank(realm: Realm, name: String): UserGeneratedRank = UserGeneratedRank.addRank(realm, name)

    @JvmStatic
    fun getRankByName(realm: Realm, name: String): UserGeneratedRank = UserGeneratedRank.find(realm, name)!!

    @JvmStatic
    fun getRankById(realm: Realm, id: Int): UserGeneratedRank = getAllRanks(realm).first { it.id == id }

    /** The rank a word was last filed under, else the newest rank. */
    @JvmStatic
    fun getPreviousSelectedRank(realm: Realm): UserGeneratedRank =
        previousRankName?.let { UserGeneratedRank.find(realm, it) } ?: getAllRanks(realm).last()

    @JvmStatic
    fun addUserGeneratedWord(realm: Realm, rankName: String, english: String, japanese: String, partOfSpeechId: Int, context: Context): UserGeneratedRank.Word =
        UserGeneratedRank.insert(realm, rankName, english, japanese, partOfSpeechId, context).also { previousRankName = rankName }

    @JvmStatic
    fun updateUserGeneratedWord(realm: Realm, wordId: Int, rankName: String, english: String, japanese: String, partOfSpeechId: Int) {
        UserGeneratedRank.update(realm, wordId.toString(), rankName, english, japanese, partOfSpeechId)
        previousRankName = rankName
    }
}
