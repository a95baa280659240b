/*
 * Contract for reading a user's per-chapter study records inside one studied book and staging
 * writes to them; updates are added to a caller-supplied WriteBatch rather than committed.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.WriteBatch
import link.prirovex.mikanandroid.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.data.firestore.entity.StudiedChapterFirebaseModel

interface StudiedChapterDataSource {
    suspend fun getStudiedChapters(bookId: String): List<StudiedChapterFirebaseModel>
    suspend fun updateStudiedChapter(
        bookId: String, chapterModel: ChapterFirebaseModel,
        studiedChapterModel: StudiedChapterFirebaseModel, batch: WriteBatch
    )
}
