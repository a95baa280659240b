/*
 * Declares access to shared book words by book and chapter: a reference to one word document and
 * the full list of a chapter's words.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import link.prirovex.mikanandroid.data.firestore.entity.WordFirebaseModel

interface WordDataSource {
    suspend fun getWordReference(
        wordId: String,
        chapterId: String,
        bookId: String
    ): DocumentReference

    suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel>
}
