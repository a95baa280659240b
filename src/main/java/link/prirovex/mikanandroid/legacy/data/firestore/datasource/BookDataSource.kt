/*
 * Declares suspending lookups that return Firestore book models, either singly or as lists, plus a
 * DocumentReference for a category.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel

/**
 * 単語帳のDataSource
 */
interface BookDataSource {
    suspend fun getBooks(): List<BookFirebaseModel>
    suspend fun getBook(bookId: String): BookFirebaseModel
    suspend fun getBookByCategory(value: Int): BookFirebaseModel
    /**
     * Returns a raw DocumentReference rather than a model, and fetch is false when the caller
     * omits it.
     */
    suspend fun getBookReference(categoryId: String, fetch: Boolean = false): DocumentReference
    suspend fun getBooksByTag(tag: String): List<BookFirebaseModel>
}
