/*
 * Declares access to StudiedBookFirebaseModel records: listing them, getting one by book id, and
 * updating one from a book and a caller-supplied batch of type h0.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.h0
import link.prirovex.mikanandroid.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.data.firestore.entity.StudiedBookFirebaseModel

interface StudiedBookDataSource {

    suspend fun getStudiedBooks(): List<StudiedBookFirebaseModel>

    suspend fun getStudiedBook(bookId: String): StudiedBookFirebaseModel

    suspend fun updateStudiedBook(book: BookFirebaseModel, studiedBook: StudiedBookFirebaseModel, batch: h0)

}
