/*
 * Reads and writes a signed-in user's own words in Firestore under
 * users/{uid}/generated_books/{bookId}/generated_chapters/{chapterId}/generated_words. Most
 * methods rebuild that path from the current Firebase Auth user. Without a user, reads return null
 * or an empty list, direct writes log and skip, and getWordPath throws. Queries go through the
 * project's await helper and direct writes await the Firestore task. The transactional updateWord
 * only queues a set on the caller's transaction, which the caller must commit. Failures in the
 * try-guarded methods are logged through DebugLog and not rethrown.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.data.firestore.entity.WordFirebaseModel
import link.prirovex.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.await
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UserGeneratedWordDataSourceImpl(
    private val database: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : UserGeneratedWordDataSource, CoroutineScope {

    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                DebugLog.d(exception)
            }
        }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    override suspend fun getWord(
        bookId: String,
        chapterId: String,
        legacyWordId: Int
    ): WordFirebaseModel? {
        return try {
            // Returning null here exits the whole function before any query, so a signed-out user
            // gets null, the same as a missing word.
            val uid = firebaseAuth.currentUser?.uid ?: return null
            // The chapter's words are filtered on the legacy_id field rather than by document id,
            // so the Int key finds the Firestore document.
            val wordsReference = database.collection("users")
                .document(uid)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
                .collection("generated_words")
                .whereEqualTo("legacy_id", legacyWordId)
            val querySnapshot: QuerySnapshot? = await(wordsReference)

            // When several documents share the legacy_id, only the first in the snapshot is used,
            // and a document that cannot be mapped still yields an empty WordFirebaseModel rather
            // than null.
            return if (querySnapshot == null || querySnapshot.documents.size == 0) {
                null
            } else {
                (querySnapshot.documents.first().toObject(WordFirebaseModel::class.java)
                    ?: WordFirebaseModel()).apply {
                    // Every word returned from here has legacyCategoryId set to 1, whatever the
                    // stored document holds.
                    legacyCategoryId = 1
                }
            }
        } catch (error: Exception) {
            // Any exception from the query or mapping is logged and turned into null, so callers
            // cannot tell a failure from a missing word.
            DebugLog.d(error)
            null
        }
    }

    override suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel> {
        return try {
            val uid = firebaseAuth.currentUser?.uid ?: return emptyList()
            val wordsReference = database.collection("users")
                .document(uid)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
                .collection("generated_words")
            val querySnapshot: QuerySnapshot? = await(wordsReference)

            // Documents that fail to map become default WordFirebaseModel instances, so the list
            // length equals the document count.
            if (querySnapshot != null && querySnapshot.documents.size != 0) {
                querySnapshot.documents.map {
                    it.toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                }
            } else {
                emptyList()
            }
        } catch (error: Exception) {
            DebugLog.d(error)
            emptyList()
        }
    }

    override suspend fun addWord(bookId: String, chapterId: String, word: WordFirebaseModel) {
        try {
            // The bare exception is caught just below, so a signed-out user makes addWord log and
            // return without writing.
            val uid = firebaseAuth.currentUser?.uid ?: throw Exception()
            // A random UUID becomes the document id, so each call creates a new document and never
            // overwrites an existing word.
            val wordRef = database.collection("users")
                .document(uid)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
                .collection("generated_words")
                .document(UUID.randomUUID().toString())
            wordRef.set(word).await()
        } catch (error: Exception) {
            DebugLog.d(error)
        }
    }

    override suspend fun updateWord(bookId: String, chapterId: String, word: WordFirebaseModel) {
        try {
            val uid = firebaseAuth.currentUser?.uid ?: throw Exception()
            // word.id is the document id, and set replaces that whole document, or creates it if
            // no document with that id exists yet.
            val wordRef = database.collection("users")
                .document(uid)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
                .collection("generated_words")
                .document(word.id)
            wordRef.set(word).await()
        } catch (error: Exception) {
            DebugLog.d(error)
        }
    }

    override suspend fun updateWord(
        bookId: String,
        chapterId: String,
        word: WordFirebaseModel,
        transaction: Transaction
    ) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        val wordRef = database.collection("users")
            .document(uid)
            .collection("generated_books")
            .document(bookId)
            .collection("generated_chapters")
            .document(chapterId)
            .collection("generated_words")
            .document(word.id)
        // This only queues the write on the caller's transaction; nothing reaches Firestore until
        // that transaction commits, and failures surface there instead of being logged here.
        transaction.set(wordRef, word)
    }

    override suspend fun getWordPath(
        bookId: String,
        chapterId: String,
        wordId: String
    ): DocumentReference {
        // The return inside also leaves the function with the reference, so the throw below runs
        // only when no user is signed in; building the reference does not contact the server, so
        // the document need not exist.
        firebaseAuth.currentUser?.uid?.also {
            return database.collection("users")
                .document(it)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
                .collection("generated_words")
                .document(wordId)
        }
        throw Exception()
    }
}
