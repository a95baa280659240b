/*
 * Reads personalized questions from a BackendServer shared by the class: usual questions by
 * subcategory id through questions(), and skill-check questions by category id. It checks the
 * first unit's id and its first question's reading-choices component and word ids. It also checks
 * that unit qu1 appears among sc1's skill-check units, and that an unknown subcategory gives an
 * empty list rather than an error.
 */
package app.graphql

import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** The usual (per subcategory) and skill-check (per category) personalized questions against the backend stand-in. */
class LearnPersonalizedUsualQuestionsQueryTest {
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

    /**
     * Blocks on the query and unwraps the unit list, failing the test on any GraphQL error.
     */
    private fun questions(id: String) = runBlocking {
        client.query(LearnPersonalizedUsualQuestionsQuery(id)).execute()
    }.dataAssertNoErrors.learnPersonalizedUsualQuestions

    @Test
    fun unitsOfTheSubcategoryComeWithTheirQuestionComponentsAndWords() {
        val unit = questions("ss1").first()
        assertEquals("qu1", unit.id)
        val question = unit.questions.first()
        assertNotNull(question.components.onQuestionComponentReadingChoices)
        assertEquals(listOf("w1", "w2"), question.words.map { it.id })
    }

    @Test
    fun skillCheckQuestionsOfTheCategoryAreTheSameUnits() {
        val units = runBlocking { client.query(GetLearnPersonalizedSkillCheckQuestionsQuery("sc1")).execute() }
            .dataAssertNoErrors.learnPersonalizedSkillCheckQuestions
        // Comparing sc1's units filtered to qu1 with all of ss1's unit ids holds only while ss1
        // has the single unit qu1.
        assertEquals(questions("ss1").map { it.id }, units.filter { it.id == "qu1" }.map { it.id })
    }

    @Test
    fun unknownSubcategoryHasNoUnits() {
        assertTrue(questions("nope").isEmpty())
    }
}
