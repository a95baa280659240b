/*
 * Stores and reads the single user-generated word book that each signed-in user keeps under
 * users/{uid}/generated_books in Firestore. getBook reads that collection and, when it is empty,
 * creates and saves a book with a fixed name, tag and drawable image URIs. The non-transaction
 * updateBook calls getBook first and writes only when the incoming id matches that stored book.
 * The transaction overload queues the write without any check. Callback-based Firestore tasks are
 * bridged to coroutines by hand-resumed continuations.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.Transaction

import java.util.UUID

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.awaitGet
import link.prirovex.mikanandroid.utils.currentUserId

class UserGeneratedBookDataSourceImpl(
    internal val database: FirebaseFirestore,
    internal val firebaseAuth: FirebaseAuth
) : UserGeneratedBookDataSource, CoroutineScope{
    /**
     * Logs any exception thrown inside the coroutine that updateBook launches, so the exception is
     * not left unhandled.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, ex ->
        DebugLog.logException(ex)
    }

    // Builds an android.resource:// URI pointing at the given drawable
    private fun convertUrlFromDrawableResId(context: Context, resId: Int): String? {
        return "android.resource://" + context.resources.getResourcePackageName(resId) + "/" +
                context.resources.getResourceTypeName(resId) + "/" + context.resources.getResourceEntryName(resId)
    }

    /**
     * Suspends until the read settles; a successful read of a missing document resumes with an
     * error.
     */
    override suspend fun getBookReference(bookId: String, fromCache: Boolean): DocumentReference = suspendCancellableCoroutine {
        // The document read is users/{current uid}/generated_books/{bookId}, served from the local
        // cache only when fromCache is true.
        database.collection("users")
                .document(currentUserId(firebaseAuth))
                .collection("generated_books")
                .document(bookId).get( if (fromCache) Source.CACHE else Source.DEFAULT)
                .addOnSuccessListener { snapshot ->
                    if (!it.isActive) return@addOnSuccessListener
                    // A successful read can still return a snapshot whose document does not exist,
                    // so that case resumes with an error.
                    if (snapshot.exists()) {
                        it.resume(snapshot.reference)
                    } else {
                        it.resumeWithException(Exception("cannot get book from firestore"))
                    }
                }.addOnFailureListener { ex ->
                    if (fromCache) {
                        // A failed cache-only read is retried by calling getBookReference with
                        // just the id, in a new scope. That call's value or exception is passed on
                        // to this continuation.
                        CoroutineScope(Dispatchers.Default).launch {
                            it.resumeWith(runCatching { getBookReference(bookId) })
                        }
                    } else {
                        it.resumeWithException(ex)
                    }
                }
    }

    /**
     * Every access builds a new context on Dispatchers.Default with a fresh SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    /**
     * Returns null when no user is signed in, when awaitGet yields null, or when any step throws.
     */
    override suspend fun getBook(): BookFirebaseModel? {
        try {
            val userId = firebaseAuth.currentUser?.uid ?: return null
            val collection = database.collection("users").document(userId).collection("generated_books")
            val query = awaitGet(collection) ?: return null

            // An empty collection means the book has never been created. It gets a random UUID id,
            // and the write is awaited before the book is returned.
            val book = if (query.documents.size == 0) {
                //初回作成時の処理
                BookFirebaseModel(UUID.randomUUID().toString(), MyWordBookName).apply {
                    // Either drawable URI falls back to an empty string if the conversion returns
                    // null.
                    imageUrl = convertUrlFromDrawableResId(database.app.applicationContext, R.drawable.img_my_word) ?: ""
                    blurredImageUrl = convertUrlFromDrawableResId(database.app.applicationContext, R.drawable.img_blurred_my_word) ?: ""
                    name = MyWordBookName
                    tagIds = listOf("myWordsBook")
                }.also { collection.document(it.id).set(it).await() }
            } else {
                // Only the first document is used. Its tagIds are overwritten in memory, not in
                // Firestore.
                val model = query.documents[0].toObject(BookFirebaseModel::class.java) ?: BookFirebaseModel()
                model.apply { tagIds = listOf("myWordsBook") }
            }

            return book
        } catch (e: Exception) {
            DebugLog.logException(e)
            return null
        }
    }

    /**
     * Resumes with Unit without writing when no user is signed in or when the model's id differs
     * from the stored book's id.
     */
    override suspend fun updateBook(model: BookFirebaseModel) = suspendCoroutine<Unit> {
        launch(exceptionHandler) {
            val userId = firebaseAuth.currentUser?.uid
            if (userId == null) {
                it.resume(Unit)
                return@launch
            }

            // 一つしか作られないはず
            val book = getBook()
            if (model.id != book?.id) {
                it.resume(Unit)
                return@launch
            }

            if (model.name != MyWordBookName){
                // The stored name is always forced to the fixed name, whatever the caller set.
                model.name = MyWordBookName
            }

            database.collection("users")
                    .document(userId)
                    .collection("generated_books")
                    .document(book.id).set(model).addOnSuccessListener { _ ->
                        it.resume(Unit)
                    }.addOnFailureListener { ex ->
                        it.resumeWithException(ex)
                    }
        }
    }

    /**
     * Only queues a set in the caller's transaction. Nothing is read or checked here, and
     * committing is left to the caller.
     */
    override suspend fun updateBook(model: BookFirebaseModel, transaction: Transaction) {
        // Reads the user from FirebaseAuth.getInstance() rather than the injected instance, and
        // uses an empty id when signed out.
        val userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""

        val docRef = database.collection("users")
                .document(userId)
                .collection("generated_books")
                .document(model.id)

        transaction.set(docRef, model)
    }

    companion object {
        private const val MyWordBookName = "my単語帳"
        private const val USER_GENERATED_FIXED_INDEX = 0
    }
}
