package repository

import android.app.Application
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

// Under Robolectric like the other HTTP tests: OkHttp's platform probe on the plain JVM would
// leave Conscrypt unusable for the Robolectric tests that follow in the same JVM.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyStudyRecordRepositoryImplTest {
    @After fun clearAddress() { System.clearProperty("backend.url") }

    private fun repositoryAt(url: String): DailyStudyRecordRepositoryImpl {
        System.setProperty("backend.url", url)
        return DailyStudyRecordRepositoryImpl(GraphqlClientCreator.create())
    }

    @Test
    fun statsOfTheRequestedDayComeFromTheBackend() = runBlocking {
        val server = BackendServer.start(0)
        try {
            // Noon in Tokyo is 03:00 UTC, which is still June 5, so the expected date holds
            // whether the day is taken in Tokyo time or in UTC.
            val day = ZonedDateTime.of(2024, 6, 5, 12, 0, 0, 0, ZoneId.of("Asia/Tokyo"))
            val stats = repositoryAt(server.baseUrl()).fetchDailyLearningStats(day).getOrThrow()
            assertEquals("2024-06-05", stats.daily?.date)
        } finally {
            server.stop()
        }
    }

    @Test
    fun noServerIsAFailureAndTodayCountsAsNotLearned() = runBlocking {
        // Nothing listens on port 1, so every request fails to connect.
        val repository = repositoryAt("http://127.0.0.1:1/")
        assertTrue(repository.fetchDailyLearningStats().isFailure)
        // When the fetch fails, isTodayLearned gives false rather than throwing.
        assertFalse(repository.isTodayLearned())
    }
}
