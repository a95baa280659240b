/*
 * Exercises the legacy Firestore data sources against FirebaseFirestore.getInstance() under
 * Robolectric. Book references are read back as ids, and a missing book throws. A word reference
 * path is built from ids. A generated-book lookup must complete, and fail, even when the document
 * is missing. Inside a transaction, a studied book becomes mastered only when its remembered words
 * reach the book's word count. Tests that touch user data sign in anonymously first and sign out
 * at the end.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBookFirebaseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the data sources log through android.util.Log
class FirestoreDataSourcesTest {
    /**
     * One instance is shared by every test in the class, so each test writes under its own
     * document ids.
     */
    private val db = FirebaseFirestore.getInstance()

    @Test
    fun bookReferencesAreReadAsIdsAndAMissingBookThrows() = runBlocking<Unit> {
        // tags mixes a document reference with a plain string. Only the reference is expected in
        // tagIds.
        db.document("books/fs-b1").set(mapOf(
            "name" to "Basic", "word_count" to 3, "legacy_ids" to listOf(7),
            "author" to db.document("authors/a1"), "publisher" to db.document("publishers/p1"),
            "tags" to listOf(db.document("tags/t1"), "not-a-reference")))
        val books = BookDataSourceImpl(db)

        val book = books.getBook("fs-b1")
        // Each reference is read as its last path segment, so authors/a1 gives "a1".
        assertEquals(listOf("Basic", "a1", "p1", listOf("t1"), 3, listOf(7)),
            listOf(book.name, book.authorId, book.publisherId, book.tagIds, book.wordCount, book.legacyIds))
        // The tag query matches the book whose tags hold a reference to tags/t1.
        assertEquals(listOf("fs-b1"), books.getBooksByTag("t1").map { it.id })
        // The book is found because legacy_ids contains 7.
        assertEquals("fs-b1", books.getBookByCategory(7).id)
        // A missing document throws instead of returning an empty model.
        assertThrows(Exception::class.java) { runBlocking { books.getBook("fs-missing") } }
    }

    @Test
    fun aWordReferencePointsAtTheWordOfTheChapterOfTheBook() = runBlocking<Unit> {
        val words: WordDataSource = WordDataSourceImpl(db)
        // The path is built from the three ids alone, with no document needing to exist.
        assertEquals("books/fs-b4/chapters/fs-c1/words/fs-w1", words.getWordReference("fs-b4", "fs-c1", "fs-w1").path)
    }

    @Test
    fun aMissingGeneratedBookFailsTheReferenceLookupInsteadOfNeverAnswering() {
        FirebaseAuth.getInstance().signInAnonymously()
        // The test expects the anonymous sign-in to have set currentUser by the next line. The !!
        // fails otherwise.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        db.document("users/$uid/generated_books/fs-ug1").set(mapOf("name" to "mine"))
        val books = UserGeneratedBookDataSourceImpl(db, FirebaseAuth.getInstance())
        // The read's listeners run on the main looper, so the lookups run elsewhere while it idles.
        val found = CoroutineScope(Dispatchers.Default).async { books.getBookReference("fs-ug1") }
        // The missing id must end the lookup with an error rather than leave it suspended forever.
        val missing = CoroutineScope(Dispatchers.Default).async { books.getBookReference("fs-ug-missing") }
        // At most 300 rounds of idling the main looper and sleeping 10 ms. The loop stops early
        // once both lookups are done.
        for (i in 0 until 300) {
            if (found.isCompleted && missing.isCompleted) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Read before cancel, because cancelling would itself complete the deferred and hide
        // whether the lookup had answered.
        val missingAnswered = missing.isCompleted
        // Cancelling ends a lookup that never answered, and it has no effect if the lookup already
        // completed.
        missing.cancel()
        FirebaseAuth.getInstance().signOut()

        assertEquals("users/$uid/generated_books/fs-ug1", runBlocking { found.await() }.path)
        assertTrue(missingAnswered)
        // await on a deferred that failed rethrows its exception.
        assertThrows(Exception::class.java) { runBlocking { missing.await() } }
    }

    @Test
    fun aStudiedBookIsMasteredOnlyOnceEveryWordIsRemembered() = runBlocking<Unit> {
        FirebaseAuth.getInstance().signInAnonymously()
        val studied = StudiedBookDataSourceImpl(db)
        // wordCount 3 is the threshold that remembered words must reach.
        val book = BookFirebaseModel(id = "fs-b2", wordCount = 3)
        // runTransaction takes a blocking function, so runBlocking runs the suspending updates
        // inside it on transaction t.
        db.runTransaction { t ->
            runBlocking {
                // 3 of 3 words remembered gives mastered, while 2 of 3 for fs-b3 stays not_yet.
                studied.updateStudiedBook(book, StudiedBookFirebaseModel(id = "fs-b2", rememberedWordCount = 3), t)
                studied.updateStudiedBook(book.copy(id = "fs-b3"), StudiedBookFirebaseModel(id = "fs-b3", rememberedWordCount = 2), t)
            }
        }
        // Read after the transaction has committed.
        assertEquals(MasterStatus.mastered, studied.getStudiedBook("fs-b2")?.masterStatus)
        assertEquals(MasterStatus.not_yet, studied.getStudiedBook("fs-b3")?.masterStatus)
        FirebaseAuth.getInstance().signOut()
    }
}
