package remote

import app.migration.BraviNexInfoRepositoryImpl
import app.model.TaskStatus
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.BackendServer

/** The account migration through its repository and the app's own client: started, then read until done. */
class BraviNexRemoteDatasourceTest {
    /**
     * The address is set while the server is created, before the client on the next line is made,
     * so the client points at this test's server.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val repository = BraviNexInfoRepositoryImpl(BraviNexRemoteDatasourceImpl(GraphqlClientCreator.create()))

    @After fun stop() = server.stop()

    /**
     * Each call issues a fresh read, and getOrThrow makes a failed read break the test here.
     */
    private fun info() = runBlocking { repository.getInfo().getOrThrow().let { it.status to it.progress } }

    @Test
    fun migrationRunsFromStartToCompletionWithProgressOnlyWhileExecuting() = runBlocking {
        assertEquals(TaskStatus.NOT_STARTED to null, info())
        val started = repository.executeMigration().getOrThrow()
        assertEquals(TaskStatus.EXECUTING to 0.0, started.status to started.progress)
        assertEquals(TaskStatus.EXECUTING to 50.0, info())
        assertEquals(TaskStatus.COMPLETED to null, info())
    }

    @Test
    fun unreachableServerComesBackAsFailure() = runBlocking {
        // The server is stopped inside the test so the read fails at the connection; the @After
        // stop then runs again on it.
        server.stop()
        assertTrue(repository.getInfo().isFailure)
    }
}
