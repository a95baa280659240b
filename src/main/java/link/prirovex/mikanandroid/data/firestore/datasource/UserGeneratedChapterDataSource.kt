/*
 * Declares the chapter operations on one user-generated book, each chapter keyed by its book's id.
 * The transaction overload of updateChapter joins a transaction that the caller owns.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

import link.prirovex.mikanandroid.data.firestore.entity.ChapterFirebaseModel

interface  UserGeneratedChapterDataSource{

    suspend fun addChapter(bookId: String, chapter: ChapterFirebaseModel)

    suspend fun updateChapter(bookId: String, chapter: ChapterFirebaseModel)

    /**
     * The list is nullable, so callers must handle a null result as well as an empty list.
     */
    suspend fun getChapters(bookId: String): List<ChapterFirebaseModel>?

    suspend fun getChapter(bookId: String, index: Int): ChapterFirebaseModel?

    suspend fun getChapterPath(bookId: String, chapterId: String): DocumentReference

    suspend fun updateChapter(bookId: String, chapter: ChapterFirebaseModel, transaction: Transaction)
}
