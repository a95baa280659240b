package repository

import io.realm.Realm
import link.prirovex.mikanandroid.legacy.HistoryItem

/**
 * The words a session answered, kept on the device (written from its callers, which open the Realm
 * around the save): each word's latest answer by its id; LearnLogWriter keeps the session's log and
 * WordStatus the words' status by category.
 */
object WordStore {
    val words = mutableMapOf<String, HistoryItem>()

    fun saveWords(realm: Realm, items: List<HistoryItem>) {
        items.forEach { words[it.wordId] = it }
    }
}

object LearnLogWriter {
    val logs = mutableListOf<Pair<String, List<HistoryItem>>>()

    fun write(realm: Realm, items: List<HistoryItem>, type: String) {
        logs += type to items.toList()
    }
}

object WordStatus {
    /** Each category's mastered word ids (the review flag: a review session's words stay where they are). */
    val mastered = mutableMapOf<String, MutableSet<String>>()

    fun updateStatus(items: List<HistoryItem>, category: String, isReview: Boolean) {
        if (isReview) return
        val ids = mastered.getOrPut(category) { mutableSetOf() }
        items.forEach { if (it.isMastered) ids += it.wordId else ids -= it.wordId }
    }
}
