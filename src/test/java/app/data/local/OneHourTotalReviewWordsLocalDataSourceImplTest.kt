/*
 * Builds Room's PrirovexDatabase in memory for each test instance and wraps its one-hour review
 * DAO in OneHourTotalReviewWordsLocalDataSourceImpl. The tests check saving, counting, paging and
 * deleting. Two fixed instants frame every query. countWordsSince and getWordsSincePaged match
 * rows saved after the epoch. countAllSince counts the saved rows against one hour from now (all
 * of them) and against the epoch (none).
 */
package app.data.local

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.local.db.PrirovexDatabase
import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.Date

/** The one-hour review store over Room's generated database (in memory). */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class OneHourTotalReviewWordsLocalDataSourceImplTest {

    /**
     * allowMainThreadQueries lets queries run on the test's own thread. JUnit builds a new
     * instance per test, so each test gets an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), PrirovexDatabase::class.java)
        .allowMainThreadQueries().build()
    private val source = OneHourTotalReviewWordsLocalDataSourceImpl(db.oneHourTotalReviewWordDao)
    /**
     * The epoch, earlier than any row the tests save.
     */
    private val past = Date(0)
    /**
     * One hour after construction, later than any row the tests save.
     */
    private val later = Date(System.currentTimeMillis() + 60 * 60 * 1000L)

    @After
    fun close() = db.close()

    private fun word(bookId: String, wordId: String) = OneHourTotalReviewWordLocalModel(bookId = bookId, wordId = wordId)

    @Test
    fun savingTheSamePairAgainKeepsOneRow() = runBlocking {
        source.saveWords(listOf(word("b1", "w1"), word("b1", "w2"), word("b2", "w3")))
        // Re-saving the pair b1/w1 must not add a row, so b1 stays at two words and the total at
        // three.
        source.saveWords(listOf(word("b1", "w1")))

        assertEquals(2, source.countWordsSince("b1", past))
        // A page size of 1 caps the result to one of b1's two rows.
        assertEquals(1, source.getWordsSincePaged("b1", past, 1)?.size)
        // saved now, so older than an hour from now and newer than the epoch
        assertEquals(3, source.countAllSince(later))
        assertEquals(0, source.countAllSince(past))
        assertNull(source.getLatestWord(past))
    }

    @Test
    fun deletesByWordAndByBook() = runBlocking {
        source.saveWords(listOf(word("b1", "w1"), word("b1", "w2"), word("b2", "w3")))

        // deleteWords removes rows by word id, and deleteChapterWords removes them by the id
        // passed as bookId. An empty id list deletes nothing, which leaves only b1/w2.
        source.deleteWords(listOf("w1"))
        assertEquals(1, source.countWordsSince("b1", past))
        source.deleteChapterWords("b2")
        assertEquals(0, source.countWordsSince("b2", past))
        source.deleteWords(emptyList())
        assertEquals(1, source.countAllSince(later))
    }
}
