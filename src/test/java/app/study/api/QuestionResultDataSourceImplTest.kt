/*
 * Starts a backend server inside the test, saves a proficiency for word w1 through the question
 * API, then reads chapter c1's word list and chapter info to see the change reflected. The finally
 * block stops the server even when an assertion fails, and the After hook clears backend.url.
 */
package app.study.api

import android.app.Application
import app.graphql.ApiServiceFactory
import app.model.CardStatus
import app.study.input.Proficiency
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The question-result API the factory makes, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuestionResultDataSourceImplTest {
    @After fun clearAddress() { System.clearProperty("backend.url") }

    @Test
    fun savedProficiencyShowsInTheChapterWordsAndItsCounts() = runBlocking {
        val server = BackendServer.start(0)
        try {
            System.setProperty("backend.url", server.baseUrl())
            val api = ApiServiceFactory().createQuestionApi(GraphqlClientCreator.create())
            // updateWordProficiency returns the status it saved, here CERTAIN.
            assertEquals(CardStatus.CERTAIN, api.updateWordProficiency("w1", CardStatus.CERTAIN).getOrThrow())
            val words = api.getBookDetailWords("c1").getOrThrow().words
            // The word order is part of the expectation: w1 comes first, so first() is the word
            // just updated.
            assertEquals(listOf("w1", "w2", "w3", "w4"), words.map { it.id })
            assertEquals(Proficiency.CERTAIN, words.first().proficiency)
            val chapter = api.getChapterInfo("c1").getOrThrow().chapter
            assertEquals("Office", chapter.name)
            // single throws unless exactly one progress entry is CERTAIN, and its totalCount must
            // be 1 for the one word updated.
            assertEquals(1, chapter.progress.proficiencies.single { it.proficiency == Proficiency.CERTAIN }.totalCount)
        } finally {
            server.stop()
        }
    }
}
