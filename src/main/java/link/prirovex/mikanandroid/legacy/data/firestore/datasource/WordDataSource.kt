/*
 * Declares suspend calls that fetch a chapter's words and return a single word's Firestore
 * document reference.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import link.prirovex.mikanandroid.legacy.data.firestore.entity.WordFirebaseModel

interface WordDataSource {
    suspend fun getWordReference(bookId: String, chapterId: String, wordId: String): DocumentReference

    suspend fun getWords(
      bookId: String,
      chapterId: String
    ): List<WordFirebaseModel>
}
