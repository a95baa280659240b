/*
 * Reads word data from Firestore under the path books/{bookId}/chapters/{chapterId}/words.
 * getWordReference only builds a DocumentReference for one word and fetches nothing, while
 * getWords reads a chapter's whole words collection and maps each document to WordFirebaseModel.
 * Both methods use the same nested path layout and keep no state between calls.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.prirovex.mikanandroid.legacy.data.firestore.entity.WordFirebaseModel
import app.util.Logger
import util.awaitQuerySnapshot
import kotlin.coroutines.CoroutineContext

internal class WordDataSourceImpl(private val database: FirebaseFirestore) : WordDataSource,
    CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    override suspend fun getWordReference(
        bookId: String,
        chapterId: String,
        wordId: String
    ): DocumentReference {
        // All three ids must be non-empty; if any one is empty, the method throws a bare Exception
        // instead of building a path with a blank segment.
        return if (chapterId.isNotEmpty() && bookId.isNotEmpty() && wordId.isNotEmpty()) {
            database.collection("books").document(bookId)
                .collection("chapters")
                .document(chapterId)
                .collection("words")
                .document(wordId)
        } else {
            throw Exception()
        }
    }

    override suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel> {
        return try {
            val query = database.collection("books").document(bookId).collection("chapters")
                .document(chapterId).collection("words")
                .awaitQuerySnapshot()

            // A null snapshot or one with zero documents falls through to a second read of the
            // same path, and a null result there gives an empty list.
            if (query != null && query.documents.size != 0) {
                query.documents.map {
                    // A document that cannot be converted becomes a default WordFirebaseModel, so
                    // the list keeps one entry per document.
                    it.toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                }
            } else {
                val secondQuery =
                    database.collection("books").document(bookId).collection("chapters")
                        .document(chapterId).collection("words")
                        .awaitQuerySnapshot()
                secondQuery?.documents?.map {
                    it.toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                } ?: emptyList()
            }
        } catch (e: Exception) {
            // Any exception from either read is logged and turned into an empty list, so callers
            // cannot tell a failure from a chapter with no words.
            Logger.d(e)
            emptyList<WordFirebaseModel>()
        }
    }
}
