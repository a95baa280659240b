/*
 * Loads a book's chapters from Firestore, sorted by orderNumber and each paired with its studied
 * record, and writes unlock flags for a given list of chapters in one Firestore transaction. Both
 * methods use the same studiedChapters source.
 */
package ol

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.ChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.StudiedChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapter
import link.prirovex.mikanandroid.legacy.domain.model.Chapter

/**
 * A book's chapters with the user's progress in each, from Firestore (written from the Realm-era rank-up test and its
 * view model): the chapters in order, and unlocking those a passed rank-up test opens.
 */
class ProgressStore(
    private val database: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
) {
    private val studiedChapters = StudiedChapterDataSourceImpl(database, auth)

    suspend fun getChapters(bookId: String): List<Chapter> {
        val studied = studiedChapters.getStudiedChapters(bookId).map { it.convertToClientModel() }
        // A chapter with no stored studied record gets a fresh StudiedChapter for this book, so
        // every returned chapter has one. For example, orderNumbers 3, 1, 2 come back as 1, 2, 3.
        return ChapterDataSourceImpl(database).getChapters(bookId).map { it.convertToClientModel() }.sortedBy { it.orderNumber }
            .map { chapter -> Chapter(chapter, studied.firstOrNull { it.id == chapter.id } ?: StudiedChapter(id = chapter.id, bookId = bookId)) }
    }

    suspend fun unlockChapters(bookId: String, chapters: List<Chapter>) {
        // await suspends until the transaction task finishes and throws if that task fails.
        database.runTransaction { transaction ->
            kotlinx.coroutines.runBlocking {
                chapters.forEach {
                    // The flag is set on the caller's objects before the write, so they stay
                    // unlocked in memory even if the transaction later fails.
                    it.studiedChapter.hasUnlocked = true
                    studiedChapters.updateStudiedChapter(bookId, it.chapter.convertToFirebaseModel(), it.studiedChapter.convertToFirebaseModel(), transaction)
                }
            }
        }.await()
    }
}
