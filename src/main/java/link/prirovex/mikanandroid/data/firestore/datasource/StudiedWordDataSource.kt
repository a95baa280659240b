/*
 * Contract for reading a user's per-word study records inside one chapter of one studied book and
 * staging writes to them in a caller's batch.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.WriteBatch
import link.prirovex.mikanandroid.data.firestore.entity.StudiedWordFirebaseModel

interface StudiedWordDataSource {
    suspend fun getStudiedWords(bookId: String, chapterId: String): List<StudiedWordFirebaseModel>
    suspend fun updateStudiedWord(
        bookId: String, chapterId: String, wordId: String,
        studiedWordModel: StudiedWordFirebaseModel, batch: WriteBatch
    )
}
