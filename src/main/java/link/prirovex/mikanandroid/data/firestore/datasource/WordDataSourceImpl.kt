/*
 * Reads words from the shared Firestore tree books/{bookId}/chapters/{chapterId}/words, with no
 * user id in the path. getWordReference only builds a document reference and rejects any empty id.
 * getWords fetches the whole chapter collection and maps each document to a WordFirebaseModel,
 * turning failures into an empty list after logging them.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import link.prirovex.mikanandroid.data.firestore.entity.WordFirebaseModel
import link.prirovex.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.await
import kotlin.coroutines.CoroutineContext

class WordDataSourceImpl(private val database: FirebaseFirestore) : WordDataSource, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    override suspend fun getWordReference(
        wordId: String,
        chapterId: String,
        bookId: String
    ): DocumentReference {
        // Any empty id throws a plain Exception before a path is built, and this method has no
        // try, so the caller must handle it.
        if (chapterId.isEmpty() || bookId.isEmpty() || wordId.isEmpty()) {
            throw Exception()
        }
        val wordsReference = database.collection("books")
            .document(bookId)
            .collection("chapters")
            .document(chapterId)
            .collection("words")
            .document(wordId)
        return wordsReference
    }

    override suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel> {
        return try {
            val wordsReference = database.collection("books")
                .document(bookId)
                .collection("chapters")
                .document(chapterId)
                .collection("words")

            val querySnapshot: QuerySnapshot? = await(wordsReference)

            // A null snapshot or one with no documents leads to a second, identical query below; a
            // non-empty first result is mapped directly, and documents that cannot be mapped
            // become default instances.
            if (querySnapshot != null && querySnapshot.documents.size != 0) {
                querySnapshot.documents.map {
                    it.toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                }
            } else {
                // The first query came back empty: query the same collection once more.
                val wordsReference = database.collection("books")
                    .document(bookId)
                    .collection("chapters")
                    .document(chapterId)
                    .collection("words")
                val querySnapshot: QuerySnapshot? = await(wordsReference)

                // The second result is used as it comes: a null snapshot gives an empty list, and
                // zero documents also map to an empty list, so there is no third attempt.
                querySnapshot?.documents?.map {
                    it.toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                } ?: emptyList()
            }
        } catch (error: Exception) {
            // Exceptions from either query are logged and reported as an empty list, the same as a
            // chapter with no words.
            DebugLog.d(error)
            emptyList()
        }
    }
}
