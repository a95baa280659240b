/*
 * Declares the read and write operations on a user's studied-book records. Reads suspend, and the
 * update takes a Firestore transaction so it can join a larger atomic write.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.Transaction

import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBookFirebaseModel

interface StudiedBookDataSource {
    suspend fun getStudiedBook(bookId: String): StudiedBookFirebaseModel?
    suspend fun getStudiedBooks(): List<StudiedBookFirebaseModel>
    suspend fun updateStudiedBook(
        book: BookFirebaseModel,
        studiedBook: StudiedBookFirebaseModel,
        transaction: Transaction
    )
}
