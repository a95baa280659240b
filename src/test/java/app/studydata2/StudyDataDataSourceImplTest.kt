/*
 * Queries study data for a fixed Tokyo time through StudyDataDataSourceImpl against a local
 * backend server, and checks the returned entity against a seed that holds no study.
 */
package app.studydata2

import android.app.Application
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudyDataDataSourceImplTest {
    private val server = BackendServer.start(0)

    @After fun stop() {
        server.stop()
        System.clearProperty("backend.url")
    }

    @Test
    fun todaysStatsComeBackAsTheEntity() = runBlocking {
        System.setProperty("backend.url", server.baseUrl())
        // Although this date is fixed, daily is expected to carry today's date, so the date
        // asserted comes from the clock when the test runs, not from this value.
        val week = ZonedDateTime.of(2024, 6, 5, 12, 0, 0, 0, ZoneId.of("Asia/Tokyo"))
        val entity = StudyDataDataSourceImpl(GraphqlClientCreator.create()).getStudyData(week).getOrThrow()
        // daily is today's (the source asks for today); the seed has no study yet.
        assertEquals(java.time.LocalDate.now().toString(), entity.daily?.date)
        assertEquals(0, entity.streak)
    }
}
