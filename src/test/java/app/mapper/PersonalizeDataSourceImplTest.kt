/*
 * Tests the service the API factory builds over the app's GraphQL client, against a local backend
 * server. A new plan gives weekly skill-check summaries, and answering a reading question turns
 * that category's summary into a usual one. Last week's history counts none of this week's
 * answers. Each test must call service(), which sets backend.url right before the client is
 * created; teardown clears that property and stops the server.
 */
package app.mapper

import android.app.Application
import app.graphql.ApiServiceFactory
import app.model.SkillCategoryType
import app.study.input.AnswerResult
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The TOEIC service the factory makes, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersonalizeDataSourceImplTest {
    /**
     * Each test class instance gets its own server on a free port.
     */
    private val server = BackendServer.start(0)

    @After fun stop() {
        System.clearProperty("backend.url")
        server.stop()
    }

    private fun service(): ToeicApiService {
        System.setProperty("backend.url", server.baseUrl())
        return ApiServiceFactory().createToeicApiService(GraphqlClientCreator.create())
    }

    @Test
    fun planGivesWeeklyTasksAndAnAnsweredCategoryTurnsFromSkillCheckToUsual() = runBlocking {
        val service = service()
        // Before any plan exists, the exam result is null.
        assertNull(service.fetchExamResult().getOrThrow())
        service.createPersonalizedToeicPlan(CreatePersonalizedToeicPlanInput(400, null, 800, "2027-01-10")).getOrThrow()
        val fresh = service.fetchExamResult().getOrThrow()!!
        // Right after the plan is made, every weekly summary is the skill-check kind.
        assertTrue(fresh.weeklyTaskSummaries.all { it is GetPersonalizedTOEICTaskApiEntity.TaskSummary.SkillCheck })

        // The reading unit's question, answered: the reading category's summary becomes a usual one.
        val unit = service.fetchCategorySummary("ss1").getOrThrow().questionUnits.single()
        val question = unit.questions.single()
        assertEquals("Please ____ the report before the deadline.", question.readingChoices.sentenceReadingChoices.text)
        val now = System.currentTimeMillis()
        // The record covers the last five seconds: it starts at now minus 5000, ends at now, takes
        // 5000 ms, picks q1b and is correct.
        val record = SavePersonalizedStudiedRecordsInputApiEntity.DalvaZa(question.id, listOf("q1b"), now - 5000, now, 5000, AnswerResult.CORRECT)
        assertTrue(service.saveStudiedRecords(SaveStudiedRecordsInput(listOf(record))).getOrThrow().isSuccess)
        val usual = service.fetchExamResult().getOrThrow()!!.weeklyTaskSummaries
            .filterIsInstance<GetPersonalizedTOEICTaskApiEntity.TaskSummary.Usual>().single()
        assertEquals(SkillCategoryType.READING, usual.englishSkillCategory.type)
        assertEquals("ss1", usual.weeklyTask.single().englishSkillSubcategory.id)
        // Last week has the same usual summary, with none of this week's answers counted.
        val lastWeek = service.fetchListeningResultHistory().getOrThrow()!!
        // Completed is 0 because the only answer falls in this week.
        assertEquals(0, lastWeek.weeklyTaskSummaries.filterIsInstance<GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekTaskSummary.Usual>().single().progress.completed)
    }

    @Test
    fun listeningUnitComponentLandsInTheListeningBlock() = runBlocking {
        val unit = service().fetchCategorySummary("ss2").getOrThrow().questionUnits.single()
        assertEquals("audio/qu2.mp3", unit.listeningUnitChoices.combinedAudioUrl)
        // For a listening unit the reading block is still present, with empty sentence text.
        assertEquals("", unit.readingUnitChoices.sentence.text)
    }
}
