/*
 * Declares chapter access for one book: building a single chapter's document reference, and
 * loading every chapter as a model.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel

interface ChapterDataSource {
    suspend fun getChapterReference(bookId: String, chapterId: String): DocumentReference
    suspend fun getChapters(bookId: String): List<ChapterFirebaseModel>
}
