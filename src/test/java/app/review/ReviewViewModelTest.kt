/*
 * Runs ReviewViewModel over a FourChoiceLearnDataSourceImpl whose GraphQL client talks to a local
 * backend server. One test first writes a wrong word-card answer through a mutation, then polls
 * until the view model's due words arrive. The other test pushes the question count past both of
 * its limits.
 */
package app.review

import android.os.Looper
import api.learn.FourChoiceLearnDataSourceImpl
import app.graphql.SaveWordCardDalvaZaMutation
import app.study.input.AnswerResult
import app.study.input.SaveWordCardDalvaZaInput
import app.study.input.SaveWordCardDalvaZaInputs
import app.study.input.WordStudyType
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The review tab lists, from the backend, the words of the book in use that were answered wrong. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReviewViewModelTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Field initialisers run in order, so backend.url is set before this client is created.
     */
    private val client = GraphqlClientCreator.create()

    @After
    fun stop() = server.stop()

    @Test
    fun aWordAnsweredWrongIsDueForReview() {
        // One INCORRECT record for word w1; the expected list below shows that this word's english
        // is deadline in the server's data.
        val record = SaveWordCardDalvaZaInput("w1", 3000L, AnswerResult.INCORRECT, WordStudyType.CARD_EN_TO_JA, 1)
        runBlocking { client.mutation(SaveWordCardDalvaZaMutation(SaveWordCardDalvaZaInputs("2026-12-14T10:00:00+09:00", "2026-12-14T10:01:00+09:00", listOf(record)))).execute() }
        val viewModel = ReviewViewModel(FourChoiceLearnDataSourceImpl(client), "01HBK0000000000000000000B1")
        viewModel.load()
        // Up to 100 rounds of idling and a 50 ms sleep, about five seconds; on timeout the
        // assertion below fails with an empty list.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.dueWords.value.isNotEmpty()) break
            Thread.sleep(50)
        }
        assertEquals(listOf("deadline"), viewModel.dueWords.value.map { it.english })
    }

    @Test
    fun theQuestionCountStaysBetweenOneStepAndTheMaximum() {
        // Three decreases must stop at STEP rather than go below it, and ten increases must stop
        // at MAX_COUNT.
        val viewModel = ReviewViewModel(FourChoiceLearnDataSourceImpl(client), "")
        repeat(3) { viewModel.decrease() }
        assertEquals(ReviewViewModel.STEP, viewModel.count.value)
        repeat(10) { viewModel.increase() }
        assertEquals(ReviewViewModel.MAX_COUNT, viewModel.count.value)
    }
}
