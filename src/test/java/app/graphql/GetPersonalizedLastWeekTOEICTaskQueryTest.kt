/*
 * Creates a TOEIC plan on a BackendServer shared by the class, then reads last week's and this
 * week's personalized tasks. Last week must have weekly summaries, only usual or skill-check daily
 * tasks, and a completed rate of 0. This week must have as many daily tasks as last week and a
 * later start.
 */
package app.graphql

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** This and last week's TOEIC tasks against the backend stand-in, once a plan exists. */
class GetPersonalizedLastWeekTOEICTaskQueryTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var client: ApolloClient

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            client = ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun lastWeekTaskHasSummariesAndARateInPercent() = runBlocking {
        // Both task queries depend on this plan existing; the mutation's response is not checked.
        // The first two arguments are optional inputs and the last two are plain values.
        client.mutation(CreateUserTOEICPlanMutation(Optional.present(300), Optional.present(300), 700, "2030-01-01")).execute()
        val lastWeek = client.query(GetPersonalizedLastWeekTOEICTaskQuery()).execute().dataAssertNoErrors.personalizedLastWeekTOEICTask
        assertTrue(lastWeek.task.weeklyTaskSummaries.isNotEmpty())
        assertTrue(lastWeek.task.dailyTasks.all { it.onPersonalizedDailyTOEICUsualTask != null || it.onPersonalizedDailyTOEICSkillCheckTask != null })
        assertEquals(0, lastWeek.missionCompletedRate)
        // The double bang fails the test if this week's task is null.
        val thisWeek = client.query(GetPersonalizedToeicTaskQuery()).execute().dataAssertNoErrors.personalizedTOEICTask!!
        assertEquals(lastWeek.task.dailyTasks.size, thisWeek.dailyTasks.size)
        assertTrue(thisWeek.startDate > lastWeek.task.startDate)
    }
}
