/*
 * Reads and writes the signed-in user's studied-book documents under users/{uid}/studied_books in
 * Firestore. Both reads catch every exception and fall back to null or an empty list, so they
 * never throw to callers. The update can promote the book to mastered, then only queues a set on
 * the caller's transaction, so nothing is stored until that transaction commits.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBookFirebaseModel

import app.util.Logger
import util.awaitGet

class StudiedBookDataSourceImpl(
    private val database: FirebaseFirestore
) : StudiedBookDataSource, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * Returns null both when the document does not exist and when the read throws.
     */
    override suspend fun getStudiedBook(bookId: String): StudiedBookFirebaseModel? {
        return try {
            // An empty id short-circuits to a default model instead of null, and no read is made.
            if (bookId == "") return StudiedBookFirebaseModel()

            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
            database.collection("users")
                .document(uid)
                .collection("studied_books")
                .document(bookId)
                .awaitGet()
                ?.takeIf { it.exists() }
                ?.toObject(StudiedBookFirebaseModel::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun getStudiedBooks(): List<StudiedBookFirebaseModel> {
        return try {
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
            val books = database
                .collection("users")
                .document(uid)
                .collection("studied_books")
                .awaitGet()
            if (books != null && books.documents.isNotEmpty()) {
                val result: MutableList<StudiedBookFirebaseModel> = arrayListOf()
                for (doc in books.documents) {
                    // Documents that convert to null are skipped, so three documents with one
                    // unconvertible give two results.
                    result.add(doc.toObject(StudiedBookFirebaseModel::class.java) ?: continue)
                }
                result
            } else {
                Logger.d("StudiedBookRepo", "studied books empty")
                emptyList()
            }
        } catch (e: Exception) {
            // Errors are logged and then swallowed, so callers cannot tell a failed read from a
            // user with no studied books.
            Logger.d("StudiedBookRepo", "studied books read failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * The passed studiedBook is changed in place, so the caller's object also shows the new
     * status. Firestore transactions need all reads before any write, so the caller should finish
     * its reads first.
     */
    override suspend fun updateStudiedBook(
        book: BookFirebaseModel,
        studiedBook: StudiedBookFirebaseModel,
        transaction: Transaction
    ) {
        // Only a not-yet book is promoted: with wordCount 20 and rememberedWordCount 20 it becomes
        // mastered, and any other status is left as it is.
        if (studiedBook.masterStatus.isNotYet() &&
            book.wordCount == studiedBook.rememberedWordCount
        ) {
            studiedBook.masterStatus = MasterStatus.mastered
        }
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        // set without merge options replaces the whole document with studiedBook's fields.
        transaction.set(
            database.collection("users")
                .document(uid)
                .collection("studied_books")
                .document(studiedBook.id),
            studiedBook
        )
    }
}
