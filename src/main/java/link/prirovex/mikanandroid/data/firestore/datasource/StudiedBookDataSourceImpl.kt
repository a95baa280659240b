/*
 * Reads a signed-in user's per-book study records from Firestore and stages writes to them, at
 * users/{uid}/studied_books/{bookId}. Reads suspend on the awaitDocument and awaitQuery helpers
 * and turn failures into null or an empty list. The update path first may promote the record's
 * mastery status and then only adds a set to the caller's WriteBatch, so nothing reaches the
 * server until the caller commits that batch.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.WriteBatch
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.prirovex.mikanandroid.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.data.firestore.entity.MasterStatus
import link.prirovex.mikanandroid.data.firestore.entity.StudiedBookFirebaseModel
import link.prirovex.mikanandroid.utils.awaitDocument
import link.prirovex.mikanandroid.utils.awaitQuery
import link.prirovex.mikanandroid.utils.DebugLog

class StudiedBookDataSourceImpl(private val database: FirebaseFirestore) :
    StudiedBookDataSource, CoroutineScope {

    /**
     * Each read of this property builds a new context on the Default dispatcher with a fresh
     * SupervisorJob; the suspend methods below launch nothing in it and run in the caller's
     * coroutine.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    /**
     * Returns null for a null snapshot, a missing document or any thrown exception, so a missing
     * record and a failed read look the same to the caller.
     */
    override suspend fun getStudiedBook(bookId: String): StudiedBookFirebaseModel? {
        try {
            // An empty id returns before any Firestore access and yields a default model instead
            // of null.
            if (bookId == "") return StudiedBookFirebaseModel()
            val firebaseAuth = FirebaseAuth.getInstance()
            // With no signed-in user the uid falls back to an empty string, which is then used as
            // the user document segment.
            val userId = firebaseAuth.currentUser?.uid ?: ""
            val studiedBookRef = database.collection("users").document(userId)
                .collection("studied_books").document(bookId)
            val snapshot = studiedBookRef.awaitDocument()
            if (snapshot != null && snapshot.exists()) {
                return snapshot.toObject(StudiedBookFirebaseModel::class.java)
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }


    /**
     * Documents that toObject cannot turn into a model are dropped by mapNotNull; an empty
     * collection, a null snapshot and any exception all reach the empty list at the end, differing
     * only in the log line.
     */
    override suspend fun getStudiedBooks(): List<StudiedBookFirebaseModel> {
        try {
            val firebaseAuth = FirebaseAuth.getInstance()
            val userId = firebaseAuth.currentUser?.uid ?: ""
            val studiedBooksRef = database.collection("users").document(userId)
                .collection("studied_books")
            val qs = studiedBooksRef.awaitQuery()
            if (qs != null && qs.documents.isNotEmpty()) {
                return qs.documents.mapNotNull {
                    it.toObject(StudiedBookFirebaseModel::class.java)
                }
            } else {
                DebugLog.logInfo("StudiedBookRepo", "studied books empty")
            }
        } catch (e: Exception) {
            DebugLog.logInfo("StudiedBookRepo", "failed to read studied books: ${e.message}")
        }
        return listOf()
    }


    override suspend fun updateStudiedBook(
        bookModel: BookFirebaseModel,
        studiedBook: StudiedBookFirebaseModel,
        batch: WriteBatch
    ) {
        // Promotion happens only from the not-yet state and only on an exact match: wordCount 20
        // with rememberedWordCount 20 becomes mastered, while 19 leaves it unchanged; the passed
        // model is mutated in place, so the caller sees the new status too.
        if (studiedBook.masterStatus.isNotYet()
            && (bookModel.wordCount == studiedBook.rememberedWordCount)
        )
            studiedBook.masterStatus = MasterStatus.mastered

        val firebaseAuth = FirebaseAuth.getInstance()
        val userId = firebaseAuth.currentUser?.uid ?: ""
        val studiedBooksRef = database.collection("users").document(userId)
            .collection("studied_books").document(studiedBook.getId())

        // This only stages a full overwrite of the document, keyed by the model's getId; it takes
        // effect when the caller commits the batch along with its other staged writes.
        batch.set(studiedBooksRef, studiedBook)
    }


}
