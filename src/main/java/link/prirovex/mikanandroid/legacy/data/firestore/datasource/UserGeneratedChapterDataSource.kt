/*
 * Declares the chapter operations for a user-generated book, keyed by bookId. Chapters can be read
 * as a list, by index, or as a document reference. The update overload that takes a Transaction
 * lets a chapter write join a Firestore transaction the caller already holds.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction
import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel

interface UserGeneratedChapterDataSource {
	suspend fun addChapter(bookId: String, chapter: ChapterFirebaseModel)
	suspend fun getChapters(bookId: String): List<ChapterFirebaseModel>
	suspend fun getChapter(bookId: String, index: Int): ChapterFirebaseModel?
	suspend fun getChapterPath(bookId: String, chapterId: String): DocumentReference
	suspend fun updateChapter(bookId: String, chapter: ChapterFirebaseModel)
	suspend fun updateChapter(bookId: String, chapter: ChapterFirebaseModel, transaction: Transaction)
}
