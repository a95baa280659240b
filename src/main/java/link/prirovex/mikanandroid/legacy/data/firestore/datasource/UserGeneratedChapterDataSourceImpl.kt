/*
 * Reads and writes chapter documents stored at
 * users/{userId}/generated_books/{bookId}/generated_chapters in Firestore. Most methods get the
 * user id through UserIdProvider.getUserId, but the Transaction overload reads
 * FirebaseAuth.getInstance() directly. Both reads mark each loaded model as user generated with
 * legacyCategoryId 1. Failures in the suspending reads and direct writes go to Logger.d and come
 * back as an empty list, null or a plain return, so callers never see an exception from them.
 * getChapterPath and the Transaction overload only build references or queue writes, and the
 * caller commits.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel
import app.util.Logger
import util.UserIdProvider
import util.getSnapshot
import kotlin.coroutines.CoroutineContext

@Suppress("RedundantSuspendModifier")
class UserGeneratedChapterDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : UserGeneratedChapterDataSource, CoroutineScope {


    private val exceptionHandler = CoroutineExceptionHandler { context, exception ->
        Logger.d(exception)
    }

    /**
     * Each read of this property builds a new context on the main dispatcher with a fresh
     * SupervisorJob, so no job is shared between reads.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override suspend fun getChapters(bookId: String): List<ChapterFirebaseModel> {
        try {
            val userId = UserIdProvider.getUserId(firebaseAuth)
            // getSnapshot can yield null, so the check below must cover null as well as an empty
            // result.
            val ref = database
                    .collection("users")
                    .document(userId)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .getSnapshot()
            if (ref == null || ref.documents.size == 0) {
                return listOf()
            }
            // The models are sorted by orderNumber in ascending order, so documents with orders 3,
            // 1 and 2 come back as 1, 2, 3.
            return ref.documents.map {
                val chapterFirebaseModel =
                        it.toObject(ChapterFirebaseModel::class.java) ?: ChapterFirebaseModel()
                chapterFirebaseModel.apply {
                    // These two fields are set on every model after mapping, so they override any
                    // stored values.
                    isUserGenerated = true
                    legacyCategoryId = 1
                }
            }.sortedBy { it.orderNumber }
        } catch (e: Exception) {
            Logger.d(e)
            return listOf()
        }
    }

    override suspend fun getChapter(bookId: String, legacyRankId: Int): ChapterFirebaseModel? {
        try {
            val userId = UserIdProvider.getUserId(firebaseAuth)
            // Only documents whose legacy_rank_id equals the argument match; when several match,
            // only documents[0] is returned.
            val ref = database
                    .collection("users")
                    .document(userId)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .whereEqualTo("legacy_rank_id", legacyRankId)
                    .getSnapshot()
            if (ref == null || ref.isEmpty) {
                return null
            }
            val first = ref.documents[0]
            return (first.toObject(ChapterFirebaseModel::class.java) ?: ChapterFirebaseModel()).apply {
                isUserGenerated = true
                legacyCategoryId = 1
            }
        } catch (e: Exception) {
            Logger.d(e)
            return null
        }
    }

    /**
     * Only builds a reference to the chapter path and does not check whether the document exists.
     */
    override suspend fun getChapterPath(bookId: String, chapterId: String): DocumentReference {
        val userId = UserIdProvider.getUserId(firebaseAuth)
        return database
                .collection("users")
                .document(userId)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
    }

    /**
     * set writes the whole model to the document named model.id and replaces any fields already
     * stored there.
     */
    override suspend fun updateChapter(bookId: String, model: ChapterFirebaseModel) {
        try {
            val userId = UserIdProvider.getUserId(firebaseAuth)
            database
                    .collection("users")
                    .document(userId)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .document(model.id)
                    .set(model).await()
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * Only queues the write on the caller's Transaction; nothing is saved until that transaction
     * commits. Exceptions are not caught here.
     */
    override suspend fun updateChapter(bookId: String, model: ChapterFirebaseModel, batch: Transaction) {
        val userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        val docRef = database.collection("users").document(userId)
                .collection("generated_books").document(bookId)
                .collection("generated_chapters").document(model.id)
        batch.set(docRef, model)
    }

    /**
     * Writes the same way as updateChapter, so adding with an id that already exists overwrites
     * that chapter.
     */
    override suspend fun addChapter(bookId: String, model: ChapterFirebaseModel) {
        try {
            val userId = UserIdProvider.getUserId(firebaseAuth)
            database
                    .collection("users")
                    .document(userId)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .document(model.id)
                    .set(model).await()
        } catch (e: Exception) {
            Logger.d(e)
            return
        }
    }

}
