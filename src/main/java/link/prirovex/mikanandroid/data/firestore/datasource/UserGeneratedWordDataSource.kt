/*
 * Declares access to word documents nested under a generated book and chapter, with words
 * addressed by both ids. Single lookups return a nullable word and listings return a list. Updates
 * come in a plain form and a Transaction form.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction
import link.prirovex.mikanandroid.data.firestore.entity.WordFirebaseModel

interface UserGeneratedWordDataSource {

    /**
     *  Get generated word list from books and chapters
     */
    suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel>

    /**
     * Returns a reference rather than word data, so callers read or write through it themselves.
     */
    suspend fun getWordPath(bookId: String, chapterId: String, wordId: String): DocumentReference

    suspend fun updateWord(bookId: String, chapterId: String, model: WordFirebaseModel)
    /**
     * Lets a caller commit this write together with other transaction reads and writes.
     */
    suspend fun updateWord(
        bookId: String,
        chapterId: String,
        model: WordFirebaseModel,
        transaction: Transaction
    )

    suspend fun getWord(bookId: String, chapterId: String, legacyRankId: Int): WordFirebaseModel?

    suspend fun addWord(bookId: String, chapterId: String, model: WordFirebaseModel)
}
