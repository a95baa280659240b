/*
 * Reads the "chapters" subcollection under a book document in "books". getChapters fetches and
 * maps every chapter in order_number order, while getChapterReference only builds a document path.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.await

class ChapterDataSourceImpl(private val database: FirebaseFirestore) : ChapterDataSource {

    override suspend fun getChapters(bookId: String): List<ChapterFirebaseModel> {
        return try {
            // Chapters come back sorted ascending by order_number. Documents that lack that field
            // are left out by Firestore's orderBy.
            val chapterResponse = database.collection("books").document(bookId)
                .collection("chapters").orderBy("order_number").await()
            if (chapterResponse == null || chapterResponse.documents.isEmpty()) {
                return emptyList()
            }
            val chapters = mutableListOf<ChapterFirebaseModel>()
            chapterResponse.documents.forEach {
                // If toObject gives null, a default model is used instead, so the list keeps one
                // entry per document.
                val chapter = it.toObject(ChapterFirebaseModel::class.java) ?: ChapterFirebaseModel()
                chapters.add(chapter)
            }
            chapters.toList()
        } catch (e: Exception) {
            // A failure is logged and gives the same empty list as a book with no chapters.
            DebugLog.logError(e)
            emptyList()
        }
    }

    /**
     * This builds books/{bookId}/chapters/{chapterId} without a read, so it succeeds even if the
     * chapter does not exist.
     */
    override suspend fun getChapterReference(bookId: String, chapterId: String): DocumentReference {
        val bookRef = database.collection("books").document(bookId)
        return bookRef.collection("chapters")
            .document(chapterId)
    }

}
