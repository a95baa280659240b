/*
 * Builds an in-memory PrirovexDatabase per test and wraps its search-history DAO in
 * SearchHistoryLocalDataSourceImpl. It checks that inserted search words are read back in
 * insertion order.
 */
package app.data.local

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.local.db.PrirovexDatabase
import link.prirovex.mikanandroid.data.datasource.local.db.entity.SearchHistoryLocalModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The search history store over Room's generated database (in memory). */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class SearchHistoryLocalDataSourceImplTest {

    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), PrirovexDatabase::class.java)
        .allowMainThreadQueries().build()
    private val source = SearchHistoryLocalDataSourceImpl(db.searchHistoryDao)

    @After
    fun close() = db.close()

    @Test
    fun insertedWordsAreReadBack() = runBlocking {
        source.insertSearchHistory(SearchHistoryLocalModel(searchWord = "cat"))
        source.insertSearchHistory(SearchHistoryLocalModel(searchWord = "dog"))

        // The exact order cat then dog is asserted, so a change to the DAO's sort fails here. The
        // safe call makes a null list fail as a mismatch rather than throw.
        assertEquals(listOf("cat", "dog"), source.getSearchHistory()?.map { it.searchWord })
    }
}
