/*
 * Runs the one-hour review repository over an in-memory Room database, with a LearnApi proxy that
 * throws on any call. One test seeds a word with an old update time, saves three more across two
 * books, and reads back the per-slot counts and the total for one book. The other test closes the
 * database first and expects a failed result rather than an exception.
 */
package repository

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.learn.LearnApi
import app.content.ReviewWordKey
import app.data.local.OneHourTotalReviewWordsLocalDataSourceImpl
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.local.db.PrirovexDatabase
import link.prirovex.mikanandroid.data.datasource.local.db.entity.OneHourTotalReviewWordLocalModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Date

/** The one-hour review repository over the Room store; the learn API is not reached by these calls. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class OneHourTotalReviewWordsRepositoryImplTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * allowMainThreadQueries lets the DAO calls run on the test thread without Room's main-thread
     * check.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, PrirovexDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The dynamic proxy implements every LearnApi method by throwing UnsupportedOperationException
     * named after that method.
     */
    private val learnApi = Proxy.newProxyInstance(LearnApi::class.java.classLoader, arrayOf(LearnApi::class.java)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as LearnApi
    private val repository = OneHourTotalReviewWordsRepositoryImpl(OneHourTotalReviewWordsLocalDataSourceImpl(db.oneHourTotalReviewWordDao), learnApi)

    @After
    fun close() = db.close()

    @Test
    fun dailyStatsCountWordsPerTenMinutesAndFoldTheRestIntoTheLastSlot() = runBlocking {
        // The time is in epoch seconds, the unit upsertAllUpdatedAt takes below.
        val nowSecond = System.currentTimeMillis() / 1000
        // with the default interval (20 min) a word stays 260 minutes: this one has 10 minutes left
        db.oneHourTotalReviewWordDao.upsertAllUpdatedAt(listOf(OneHourTotalReviewWordLocalModel(bookId = "b1", wordId = "w1")), nowSecond - 250 * 60)
        // w4 belongs to book b2, so only w2 and w3 are expected in b1's figures.
        repository.saveItems(listOf(ReviewWordKey("b1", "w2"), ReviewWordKey("b1", "w3"), ReviewWordKey("b2", "w4")))

        val stats = repository.fetchDailyStats(context, "b1", Date(0)).getOrThrow()

        // Each pair is a minutes-left slot and its count; w1 has 260 − 250 = 10 minutes left and
        // lands in slot 10, while the two words just saved count in slot 250.
        assertEquals(listOf(10 to 1, 250 to 2), stats)
        // Three words in b1: the seeded w1 plus w2 and w3.
        assertEquals(3, repository.countItems("b1", Date(0)).getOrThrow())
    }

    @Test
    fun aClosedStoreGivesAFailureInsteadOfThrowing() = runBlocking {
        // Closing the database first makes the store call fail, and the repository must report
        // that as a failed Result.
        db.close()
        assertTrue(repository.fetchItems("b1", Date(0), 10).isFailure)
    }
}
