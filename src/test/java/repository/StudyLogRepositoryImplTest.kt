/*
 * Checks the study-log repository against a local BackendServer on a free port.
 * GraphqlClientCreator.create() is called only after "backend.url" holds the server's address. The
 * test reads the logs and compares the unread count with the logs' own isRead flags. It then marks
 * n1 read and expects the count to drop by exactly one and n1 to come back read.
 */
package repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudyLogRepositoryImplTest {
    /**
     * Runs after every test, so no later client is built against this test's stopped server.
     */
    @After fun clearAddress() { System.clearProperty("backend.url") }

    @Test
    fun announcementsAreListedAndReadOneByOne() = runBlocking {
        val server = BackendServer.start(0)
        try {
            System.setProperty("backend.url", server.baseUrl())
            val repository = StudyLogRepositoryImpl(GraphqlClientCreator.create())
            val logs = repository.getStudyLogs().getOrThrow()
            val first = logs.first { it.id == "n1" }
            assertEquals("Two new word books", first.content)
            assertEquals("2024-06-01T10:00:00+09:00", first.createdAt)
            val unread = repository.getStudyLogCount().getOrThrow()
            assertEquals(logs.count { !it.isRead }, unread)

            assertTrue(repository.uploadStudyLog("n1").isSuccess)
            assertEquals(unread - 1, repository.getStudyLogCount().getOrThrow())
            assertTrue(repository.getStudyLogs().getOrThrow().first { it.id == "n1" }.isRead)
        } finally {
            server.stop()
        }
    }
}
