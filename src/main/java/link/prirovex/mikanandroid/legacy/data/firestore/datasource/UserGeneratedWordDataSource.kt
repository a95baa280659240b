/*
 * Defines the contract for reading and writing user generated words, each kept under a book id and
 * a chapter id. It pairs direct suspending reads and writes with a path lookup and a
 * transaction-bound write that a caller can combine in one commit.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction
import link.prirovex.mikanandroid.legacy.data.firestore.entity.WordFirebaseModel

interface UserGeneratedWordDataSource {
    suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel>
    /**
     * Looks up a word by its legacyRankId within one chapter, or returns null.
     */
    suspend fun getWord(bookId: String, chapterId: String, legacyRankId: Int): WordFirebaseModel?
    suspend fun getWordPath(bookId: String, chapterId: String, wordId: String): DocumentReference
    suspend fun updateWord(bookId: String, chapterId: String, model: WordFirebaseModel)
    /**
     * Adds the write to the given Transaction instead of saving it at once.
     */
    suspend fun updateWord(bookId: String, chapterId: String, model: WordFirebaseModel, batch: Transaction)
    suspend fun addWord(bookId: String, chapterId: String, model: WordFirebaseModel)
}
