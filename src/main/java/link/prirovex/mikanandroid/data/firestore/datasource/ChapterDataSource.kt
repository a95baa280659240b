/*
 * Declares the reads for a book's chapters: loading them as ChapterFirebaseModel objects and
 * building a reference to a single chapter.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import link.prirovex.mikanandroid.data.firestore.entity.ChapterFirebaseModel

interface ChapterDataSource {

    suspend fun getChapters(bookId: String): List<ChapterFirebaseModel>

    suspend fun getChapterReference(bookId: String, chapterId: String): DocumentReference

}
