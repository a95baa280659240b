/*
 * Reads and writes one signed-in user's studied-word records in Firestore, under
 * users/{uid}/studied_books/{bookId}/studied_chapters/{chapterId}/studied_words. Reads return an
 * empty list rather than failing. Writes are only queued on a transaction the caller supplies, so
 * the caller decides when they commit.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedWordFirebaseModel
import app.util.Logger
import util.getQuerySnapshot
import kotlin.coroutines.CoroutineContext

class StudiedWordDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : StudiedWordDataSource, CoroutineScope {
    /**
     * The getter creates a new SupervisorJob on every access, so coroutines launched through this
     * scope share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    override suspend fun getStudiedWords(
        bookId: String,
        chapterId: String
    ): List<StudiedWordFirebaseModel> {
        try {
            val uid = firebaseAuth.currentUser?.uid
                ?: return listOf()
            val result = database.collection("users").document(uid)
                .collection("studied_books").document(bookId)
                .collection("studied_chapters")
                .document(chapterId).collection("studied_words")
                .getQuerySnapshot()
            // A null snapshot and an empty collection both lead to an empty list.
            return if (result?.documents?.isNotEmpty() == true) {
                result.map {
                    it.toObject(StudiedWordFirebaseModel::class.java)
                }
            } else {
                listOf()
            }
        } catch (e: Exception) {
            // Any exception, including a document that fails to map to the model, discards the
            // whole result, and the caller gets an empty list.
            Logger.d(e)
            return listOf()
        }
    }

    override suspend fun updateStudiedWord(
        bookId: String,
        chapterId: String,
        wordId: String,
        model: StudiedWordFirebaseModel,
        writer: Transaction
    ) {
        // With no signed-in user, nothing is queued and no error is raised.
        val uid = firebaseAuth.currentUser?.uid ?: return
        val document =
            database.collection("users").document(uid)
                .collection("studied_books").document(bookId)
                .collection("studied_chapters")
                .document(chapterId).collection("studied_words")
                .document(wordId)
        // A set without merge options replaces the whole word document, and only once the caller's
        // transaction commits.
        writer.set(document, model)
    }
}
