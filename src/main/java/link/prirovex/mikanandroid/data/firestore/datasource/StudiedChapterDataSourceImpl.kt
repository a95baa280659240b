/*
 * Reads and stages writes of per-chapter study records under
 * users/{uid}/studied_books/{bookId}/studied_chapters. Reading fetches the collection with
 * awaitQuery and maps each document to a model, logging any failure and returning an empty list.
 * Updating promotes a chapter to mastered when all its words are remembered, then adds an
 * overwrite to the caller's batch, which the caller must commit.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.WriteBatch
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.prirovex.mikanandroid.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.data.firestore.entity.MasterStatus
import link.prirovex.mikanandroid.data.firestore.entity.StudiedChapterFirebaseModel
import link.prirovex.mikanandroid.utils.awaitQuery
import link.prirovex.mikanandroid.utils.DebugLog

class StudiedChapterDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : StudiedChapterDataSource, CoroutineScope {

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        DebugLog.logError(throwable)
    }

    /**
     * Each read builds a new context with a fresh SupervisorJob; the suspend methods run in the
     * caller's coroutine.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    override suspend fun getStudiedChapters(bookId: String): List<StudiedChapterFirebaseModel> {
        // The fetch and the mapping sit in separate try blocks, so a failure in either is logged
        // on its own; both end in an empty list.
        val qs = try {
            // This local reads the shared FirebaseAuth instance and shadows the injected
            // firebaseAuth property.
            val firebaseAuth = FirebaseAuth.getInstance()
            // A missing user is caught by the Exception handler below and yields an empty list
            val userId = firebaseAuth.currentUser?.uid ?: throw Exception("user cannot get.")
            val studiedChaptersRef = database.collection("users").document(userId)
                .collection("studied_books").document(bookId)
                .collection("studied_chapters")
            studiedChaptersRef.awaitQuery()
        } catch (e: Exception) {
            DebugLog.logError(e)
            return emptyList()
        }
        return try {
            if (qs != null && qs.documents.isNotEmpty())
                // Iterating the snapshot yields query document snapshots, whose toObject does not
                // return null, so plain map is enough; a mapping exception falls to the catch
                // below.
                qs.map { it.toObject(StudiedChapterFirebaseModel::class.java) }
            else
                emptyList()
        } catch (e: Exception) {
            DebugLog.logError(e)
            emptyList()
        }
    }


    override suspend fun updateStudiedChapter(
        bookId: String, chapterModel: ChapterFirebaseModel,
        studiedChapterModel: StudiedChapterFirebaseModel, batch: WriteBatch
    ) {
        // This uses the same rule as for books: a not-yet chapter with wordCount 12 and
        // rememberedWordCount 12 becomes mastered before being staged, and the argument is mutated
        // in place.
        if (studiedChapterModel.masterStatus.isNotYet()
            && (chapterModel.wordCount == studiedChapterModel.rememberedWordCount)
        )
            studiedChapterModel.masterStatus = MasterStatus.mastered

        // This uses the injected firebaseAuth; with no signed-in user it returns without staging
        // anything, and the caller gets no signal.
        val userId = firebaseAuth.currentUser?.uid ?: return
        val studiedChaptersRef = database.collection("users").document(userId)
            .collection("studied_books").document(bookId)
            .collection("studied_chapters").document(studiedChapterModel.getId())

        // Stages a full overwrite keyed by the model's getId under the studied book named by
        // bookId.
        batch.set(studiedChaptersRef, studiedChapterModel)
    }
}
