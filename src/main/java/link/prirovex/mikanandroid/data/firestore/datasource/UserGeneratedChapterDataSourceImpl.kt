/*
 * Reads and writes chapter documents stored under
 * users/{uid}/generated_books/{bookId}/generated_chapters in Firestore, with each method building
 * the same collection chain from its arguments. Writes use set with model.id as the document id,
 * so both adding and updating replace the whole document. Reads turn each document into a
 * ChapterFirebaseModel, fall back to an empty model if conversion gives null, and mark every
 * result with isUserGenerated = true and legacyCategoryId = 1. Methods that await a Firestore call
 * log failures with debugLog and do not rethrow, so callers get null, an empty list or a silent
 * no-op.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.utils.await
import link.prirovex.mikanandroid.utils.debugLog
import link.prirovex.mikanandroid.utils.userId
import kotlin.coroutines.CoroutineContext

class UserGeneratedChapterDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : UserGeneratedChapterDataSource, CoroutineScope {

    private val exceptionHandler = CoroutineExceptionHandler { context, exception ->
        exception.debugLog()
    }

    /**
     * A new SupervisorJob is made on each read of this property, so scopes taken at different
     * times share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    /**
     * Performs the same write as the two-argument updateChapter, so adding an existing id
     * overwrites that chapter.
     */
    override suspend fun addChapter(bookId: String, model: ChapterFirebaseModel) {
        try {
            database
                .collection("users")
                .document(firebaseAuth.userId())
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(model.id)
                .set(model)
                .await()
        } catch (e: Exception) {
            // The failure is only logged, so the caller cannot tell the write did not happen.
            e.debugLog()
        }
    }

    override suspend fun getChapter(
        bookId: String,
        legacyRankId: Int
    ): ChapterFirebaseModel? {
        // Matches on the legacy_rank_id field; no orderBy is applied, so if several chapters
        // match, the first in Firestore's default order is returned.
        try {
            val querySnapshot = database
                .collection("users")
                .document(firebaseAuth.userId())
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .whereEqualTo("legacy_rank_id", legacyRankId)
                .await()
            if (querySnapshot != null && !querySnapshot.isEmpty) {
                // The empty-model fallback means any matching document gives a non-null result.
                return (querySnapshot.documents[0].toObject(ChapterFirebaseModel::class.java)
                    ?: ChapterFirebaseModel()).apply {
                    // These flags are set after conversion, so they replace any stored values.
                    isUserGenerated = true
                    legacyCategoryId = 1
                }
            } else {
                // Returns null both when nothing matches and, below, when the query throws.
                return null
            }
        } catch (e: Exception) {
            e.debugLog()
            return null
        }
    }

    override suspend fun getChapters(bookId: String): List<ChapterFirebaseModel> {
        try {
            val querySnapshot = database
                .collection("users")
                .document(firebaseAuth.userId())
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .await()
            if (querySnapshot != null && querySnapshot.documents.size != 0) {
                // sortedBy is stable, so for example orderNumbers 3, 1, 1 come back as 1, 1, 3,
                // with the two 1s kept in snapshot order.
                return querySnapshot.documents.map {
                    (it.toObject(ChapterFirebaseModel::class.java) ?: ChapterFirebaseModel()).apply {
                        isUserGenerated = true
                        legacyCategoryId = 1
                    }
                }.sortedBy { it.orderNumber }
            } else {
                // An empty collection and a failed read both give an empty list.
                return emptyList()
            }
        } catch (e: Exception) {
            e.debugLog()
            return emptyList()
        }
    }

    /**
     * Only builds a reference with no read, so a document at that path may not exist.
     */
    override suspend fun getChapterPath(bookId: String, chapterId: String): DocumentReference {
        return database
            .collection("users")
            .document(firebaseAuth.userId())
            .collection("generated_books")
            .document(bookId)
            .collection("generated_chapters")
            .document(chapterId)
    }

    override suspend fun updateChapter(bookId: String, model: ChapterFirebaseModel) {
        try {
            database
                .collection("users")
                .document(firebaseAuth.userId())
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(model.id)
                .set(model)
                .await()
        } catch (e: Exception) {
            e.debugLog()
        }
    }

    /**
     * Stages the write on the caller's transaction, and nothing is written until that transaction
     * commits. Firestore requires all transaction reads to come before writes, so call this after
     * any transaction.get.
     */
    override suspend fun updateChapter(
        bookId: String,
        model: ChapterFirebaseModel,
        transaction: Transaction
    ) {
        transaction.set(
            database
                .collection("users")
                .document(FirebaseAuth.getInstance().currentUser?.uid ?: "")
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(model.id),
            model
        )
    }
}
