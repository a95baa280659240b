/*
 * Reads and stages writes of per-word study records under
 * users/{uid}/studied_books/{bookId}/studied_chapters/{chapterId}/studied_words, taking the uid
 * from the injected FirebaseAuth. Reading returns an empty list when nobody is signed in, when the
 * collection is empty, or on any exception, which is logged. Updating only adds an overwrite to
 * the caller's WriteBatch and, unlike the book and chapter sources, applies no mastery rule.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.WriteBatch
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.prirovex.mikanandroid.data.firestore.entity.StudiedWordFirebaseModel
import link.prirovex.mikanandroid.utils.awaitQuery
import link.prirovex.mikanandroid.utils.DebugLog

class StudiedWordDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : StudiedWordDataSource, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    override suspend fun getStudiedWords(bookId: String, chapterId: String): List<StudiedWordFirebaseModel> {
        try {
            // The signed-out case returns before any Firestore call and is not logged.
            val userId = firebaseAuth.currentUser?.uid ?: return listOf()
            val studiedWordsRef = database.collection("users").document(userId)
                .collection("studied_books").document(bookId)
                .collection("studied_chapters").document(chapterId)
                .collection("studied_words")
            val qs = studiedWordsRef.awaitQuery()
            return if (qs != null && qs.documents.isNotEmpty())
                qs.map { it.toObject(StudiedWordFirebaseModel::class.java) }
            else
                listOf()
        } catch (e: Exception) {
            DebugLog.logError(e)
            return listOf()
        }
    }


    /**
     * The document id is the wordId argument; the model's own fields are not consulted for the
     * path.
     */
    override suspend fun updateStudiedWord(
        bookId: String, chapterId: String, wordId: String,
        studiedWordModel: StudiedWordFirebaseModel, batch: WriteBatch
    ) {
        // With no signed-in user nothing is staged and the call returns normally.
        val userId = firebaseAuth.currentUser?.uid ?: return
        val studiedWordsRef = database.collection("users").document(userId)
            .collection("studied_books").document(bookId)
            .collection("studied_chapters").document(chapterId)
            .collection("studied_words").document(wordId)

        batch.set(studiedWordsRef, studiedWordModel)
    }
}
