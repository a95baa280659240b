/*
 * Declares access to the studied-chapter records nested under one studied book. Reading suspends,
 * and the update takes a caller-supplied Firestore transaction so it can share one atomic commit
 * with other writes.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.Transaction

import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapterFirebaseModel

interface StudiedChapterDataSource {
    suspend fun getStudiedChapters(bookId: String): List<StudiedChapterFirebaseModel>
    suspend fun updateStudiedChapter(
        bookId: String,
        chapter: ChapterFirebaseModel,
        studiedChapter: StudiedChapterFirebaseModel,
        transaction: Transaction
    )
}
