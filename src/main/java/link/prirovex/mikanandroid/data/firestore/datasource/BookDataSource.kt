/*
 * Suspend functions that load books as BookFirebaseModel from Firestore: all books, by tag, by id
 * or by category.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import link.prirovex.mikanandroid.data.firestore.entity.BookFirebaseModel

interface BookDataSource {
    suspend fun getBooks(): List<BookFirebaseModel>
    suspend fun getBooksByTag(tag: String): List<BookFirebaseModel>
    suspend fun getBook(id: String): BookFirebaseModel
    suspend fun getBookByCategory(categoryId: Int): BookFirebaseModel
    /**
     * Returns a Firestore DocumentReference rather than a model, and useCache is false unless the
     * caller passes it.
     */
    suspend fun getBookReference(id: String, useCache: Boolean = false): DocumentReference
}
