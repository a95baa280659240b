/*
 * Declares access to a user-created book in Firestore: reading it, resolving a book's document
 * reference (optionally creating it), and saving it inside a caller's transaction or on its own.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel

interface UserGeneratedBookDataSource {
    suspend fun getBook(): BookFirebaseModel?
    suspend fun getBookReference(bookId: String, create: Boolean = false): DocumentReference
    suspend fun updateBook(book: BookFirebaseModel, writer: Transaction)
    suspend fun updateBook(book: BookFirebaseModel)
}
