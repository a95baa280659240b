/*
 * Contract for a book source with a no-argument getBook and a reference lookup by id whose
 * asVocabularyList flag defaults to false. Updates are either staged in a caller's batch or
 * standalone.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.WriteBatch
import link.prirovex.mikanandroid.data.firestore.entity.BookFirebaseModel

interface UserGeneratedBookDataSource {
    suspend fun getBook(): BookFirebaseModel
    suspend fun getBookReference(bookId: String, asVocabularyList: Boolean = false): DocumentReference
    suspend fun updateBook(model: BookFirebaseModel, batch: WriteBatch)
    suspend fun updateBook(model: BookFirebaseModel)
}
