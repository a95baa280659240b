package app.personalize

import app.graphql.debug.GraphqlDebugDataSourceImpl
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.backend.BackendServer

/** The debug save of the skill check's records, through the app's Apollo client to the backend stand-in. */
class SaveSkillCheckStudiedRecordsForDebugUseCaseImplTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After fun stop() = server.stop()

    @Test
    fun theServerSavesTheRecords() = runBlocking {
        val useCase = SaveSkillCheckStudiedRecordsForDebugUseCaseImpl(GraphqlDebugDataSourceImpl(GraphqlClientCreator.create()))
        assertEquals(true, useCase.saveSkillCheckStudiedRecordsForDebug().getOrThrow())
    }
}
