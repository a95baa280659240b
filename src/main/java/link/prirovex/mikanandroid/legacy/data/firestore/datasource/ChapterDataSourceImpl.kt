/*
 * Reads chapters stored as a subcollection under each book document in Firestore. References are
 * built by path without a read. getChapters queries the subcollection sorted by order_number and
 * falls back to an empty list on null results or errors.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel
import app.util.Logger
import util.awaitQuery

class ChapterDataSourceImpl(private val database: FirebaseFirestore) : ChapterDataSource {

    override suspend fun getChapterReference(bookId: String, chapterId: String): DocumentReference {
        return database.collection("books")
                .document(bookId)
                .collection("chapters")
                .document(chapterId)
    }

    override suspend fun getChapters(bookId: String): List<ChapterFirebaseModel> {
        try {
            val chapters = database.collection("books")
                    .document(bookId)
                    .collection("chapters")
                    .orderBy("order_number")
                    .awaitQuery()
            chapters?.documents?.let {
                return if (it.size != 0) it.map {
                    // A document that fails to map becomes a default ChapterFirebaseModel, so the
                    // list keeps one entry per document.
                    it.toObject(ChapterFirebaseModel::class.java) ?: ChapterFirebaseModel()
                } else listOf()
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        return listOf()
    }
}
