/*
 * Reads and writes studied-chapter documents under
 * users/{uid}/studied_books/{bookId}/studied_chapters. Reading logs any exception and returns an
 * empty list, and a missing or empty collection also gives an empty list. The update applies the
 * same mastered rule as the book data source, then queues a full-document set on the caller's
 * transaction.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapterFirebaseModel

import app.util.Logger
import util.awaitGet

class StudiedChapterDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : StudiedChapterDataSource, CoroutineScope {

    private val exceptionHandler = CoroutineExceptionHandler { _, e -> Logger.e(e) }
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    override suspend fun getStudiedChapters(bookId: String): List<StudiedChapterFirebaseModel> {
        return try {
            // A missing user is caught below and yields the empty list
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: throw Exception("user cannot get.")
            val chaptersQuery = database.collection("users").document(uid)
                .collection("studied_books").document(bookId)
                .collection("studied_chapters")
                .awaitGet()
            if (chaptersQuery != null &&
                chaptersQuery.documents.isNotEmpty()
            ) {
                // Each QueryDocumentSnapshot converts to a non-null model, so every document
                // appears in the result. A conversion failure throws and ends in the catch below.
                return chaptersQuery.map { it.toObject(StudiedChapterFirebaseModel::class.java) }
            } else {
                return emptyList()
            }
        } catch (e: Exception) {
            Logger.e(e)
            return emptyList()
        }
    }

    /**
     * The write is only queued here and takes effect when the caller's transaction commits.
     */
    override suspend fun updateStudiedChapter(
        bookId: String,
        chapter: ChapterFirebaseModel,
        studiedChapter: StudiedChapterFirebaseModel,
        transaction: Transaction
    ) {
        // With chapter wordCount 15 and rememberedWordCount 15, a not-yet chapter becomes mastered
        // before it is written.
        if (studiedChapter.masterStatus.isNotYet() &&
            chapter.wordCount == studiedChapter.rememberedWordCount
        ) {
            studiedChapter.masterStatus = MasterStatus.mastered
        }
        // The status change above is already applied to studiedChapter even when no user is signed
        // in and this returns without queueing a write.
        val uid = firebaseAuth.currentUser?.uid ?: return
        transaction.set(
            database.collection("users")
                .document(uid)
                .collection("studied_books")
                .document(bookId)
                .collection("studied_chapters")
                .document(studiedChapter.id),
            studiedChapter
        )
    }
}
