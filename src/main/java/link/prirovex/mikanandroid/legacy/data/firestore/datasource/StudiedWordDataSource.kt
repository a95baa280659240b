/*
 * Declares access to studied-word records addressed by book and chapter ids. The update takes an
 * explicit word id and a transaction so it can join a larger atomic write.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.Transaction

import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedWordFirebaseModel

interface StudiedWordDataSource {
    suspend fun getStudiedWords(bookId: String, chapterId: String): List<StudiedWordFirebaseModel>
    suspend fun updateStudiedWord(
        bookId: String,
        chapterId: String,
        wordId: String,
        studiedWord: StudiedWordFirebaseModel,
        transaction: Transaction
    )
}
