/*
 * Reads and writes the signed-in user's own word documents in Firestore, stored under
 * users/{uid}/generated_books/{bookId}/generated_chapters/{chapterId}/generated_words. Every
 * method rebuilds that path from the current FirebaseAuth user, so results depend on who is signed
 * in at call time. The read methods and the plain write methods catch exceptions, log them, and
 * return an empty or null result. The transaction overload and getWordPath instead let a missing
 * user surface as an exception to the caller.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.legacy.data.firestore.entity.WordFirebaseModel
import app.util.Logger
import util.awaitGet
import java.util.UUID

class UserGeneratedWordDataSourceImpl(
        private val database: FirebaseFirestore,
        private val firebaseAuth: FirebaseAuth
) : UserGeneratedWordDataSource, CoroutineScope {

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger.d(throwable)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override suspend fun getWords(bookId: String, chapterId: String): List<WordFirebaseModel> {
        return try {
            // With no signed-in user the method returns an empty list before touching Firestore.
            val uid = firebaseAuth.currentUser?.uid ?: return emptyList()
            database.collection("users").document(uid)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .document(chapterId)
                    .collection("generated_words")
                    .awaitGet()
                    ?.let {
                        // An empty snapshot and a null result from awaitGet both end as an empty
                        // list through the elvis operator below.
                        if (it.documents.size == 0) return@let null
                        // Documents that cannot be mapped become a default WordFirebaseModel
                        // rather than being dropped, so three documents yield three models.
                        return@let it.documents.map { documents ->
                            documents.toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                        }
                    } ?: emptyList()
        } catch (exception: Exception) {
            // Any failure during the query is logged and reported as an empty list, so callers
            // cannot tell an error from a chapter with no words.
            Logger.d(exception)
            emptyList()
        }
    }

    override suspend fun getWord(bookId: String, chapterId: String, legacyWordId: Int): WordFirebaseModel? {
        return try {
            // Returns null with no signed-in user; the lookup matches the legacy_id field, not the
            // document ID.
            val uid = firebaseAuth.currentUser?.uid ?: return null
            database.collection("users").document(uid)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .document(chapterId)
                    .collection("generated_words")
                    .whereEqualTo("legacy_id", legacyWordId)
                    .awaitGet()
                    ?.let {
                        if (it.documents.size == 0) return@let null
                        // If several documents share the same legacy_id, only the first one in the
                        // snapshot is used.
                        return@let it.documents.first().toObject(WordFirebaseModel::class.java) ?: WordFirebaseModel()
                    }?.apply {
                        // Every returned model has legacyCategoryId overwritten with 1, whatever
                        // value was stored.
                        legacyCategoryId = 1
                    }
        } catch (exception: Exception) {
            Logger.d(exception)
            null
        }
    }

    override suspend fun addWord(
            bookId: String,
            chapterId: String,
            model: WordFirebaseModel) {
        try {
            // A missing user throws into the catch below, so the call only logs and writes
            // nothing.
            val uid = firebaseAuth.currentUser?.uid ?: throw Exception()
            // The document ID is a fresh random UUID rather than model.id, so calling this twice
            // with the same model stores two separate documents.
            database.collection("users").document(uid)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .document(chapterId)
                    .collection("generated_words")
                    .document(UUID.randomUUID().toString())
                    .set(model)
                    .await()
        } catch (exception: Exception) {
            Logger.d(exception)
        }
    }

    override suspend fun updateWord(
            bookId: String,
            chapterId: String,
            model: WordFirebaseModel) {
        try {
            val uid = firebaseAuth.currentUser?.uid ?: throw Exception()
            // Unlike addWord, the document is keyed by model.id, and set replaces the whole stored
            // document with the model's fields.
            database.collection("users").document(uid)
                    .collection("generated_books")
                    .document(bookId)
                    .collection("generated_chapters")
                    .document(chapterId)
                    .collection("generated_words")
                    .document(model.id)
                    .set(model)
                    .await()
        } catch (exception: Exception) {
            Logger.d(exception)
        }
    }

    override suspend fun updateWord(
            bookId: String,
            chapterId: String,
            model: WordFirebaseModel,
            transaction: Transaction) {
        // Reads the signed-in user from the injected firebaseAuth; a missing user throws to the
        // caller, as in getWordPath.
        val uid = firebaseAuth.currentUser?.uid ?: throw Exception()
        // Only queues the write on the given transaction; it takes effect when the enclosing
        // transaction commits.
        transaction.set(
                database
                        .collection("users").document(uid)
                        .collection("generated_books")
                        .document(bookId)
                        .collection("generated_chapters")
                        .document(chapterId)
                        .collection("generated_words")
                        .document(model.id), model
        )
    }

    /**
     * Builds the reference without reading it, so the returned document may not exist; a missing
     * user throws to the caller.
     */
    override suspend fun getWordPath(bookId: String, chapterId: String, wordId: String): DocumentReference {
        val uid = firebaseAuth.currentUser?.uid ?: throw Exception()
        return database
                .collection("users").document(uid)
                .collection("generated_books")
                .document(bookId)
                .collection("generated_chapters")
                .document(chapterId)
                .collection("generated_words")
                .document(wordId)
    }
}
