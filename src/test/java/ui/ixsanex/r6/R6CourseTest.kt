/*
 * Runs the R6 quiz end to end under Robolectric against a stub backend: two units, one answered
 * right after a change of mind and one skipped, then scoring and a retry of the skipped unit.
 * Units are loaded into the shared toeicRepository before the view model is built over it. The
 * answer helper picks, posts and returns the records the result view model scores.
 */
package ui.ixsanex.r6

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dalvaza.DalvaZa
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class R6CourseTest {
    /**
     * Initializers run in order, so backend.url names this server before app is read.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000006"))

    /**
     * View models are cleared first, cancelling their scopes, and the looper is idled before the
     * server stops; the WorkManager delegate is reset for the next test.
     */
    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Up to 100 rounds of 100 ms of fake looper time plus 20 ms of sleep; it returns quietly on
     * timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Picks on the current unit's first question, posts, and waits for the records, with !!
     * failing the test on timeout. The list covers the whole session so far: the second call
     * returns both units' records.
     */
    private fun answer(quiz: R6ViewModel, pick: (R6QuestionUiState.Choice) -> Boolean): List<DalvaZa> {
        val question = quiz.uiState.getCurrentQuestionUnitUiState()!!.questions[0]
        quiz.updateSelectedChoice(question, question.choices.first(pick))
        var records: List<DalvaZa>? = null
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        return records!!
    }

    @Test
    fun r6UnitsAreAnsweredRecordedScoredAndRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000006", "all", 2) }.isSuccess)
        val quiz = R6ViewModel(handle, store, app).also { viewModels.put("quiz", it) }
        // The quiz is ready once loading has ended.
        idleUntil { !quiz.uiState.isLoading }
        assertEquals(2, quiz.uiState.questionUnitUiStates.size)
        assertTrue(quiz.uiState.getCurrentQuestionUnitUiState()!!.questions[0].choices.last().isSkip)

        // a wrong choice, then the right one: the last pick counts
        val question = quiz.uiState.getCurrentQuestionUnitUiState()!!.questions[0]
        quiz.updateSelectedChoice(question, question.choices.first { !it.isCorrect && !it.isSkip })
        // The earlier wrong pick is replaced by the right one before posting.
        assertEquals("correct", answer(quiz) { it.isCorrect }.single().answerResult)
        // an answered unit takes no other choice
        val answered = quiz.uiState.getCurrentQuestionUnitUiState()!!.questions[0]
        // Taking the skip choice on an answered unit leaves its result as correct.
        quiz.updateSelectedChoice(answered, answered.choices.last())
        assertEquals("correct", quiz.uiState.getCurrentQuestionUnitUiState()!!.questions[0].overallResult)

        var finished = false
        // With a unit left, this moves on to the second unit.
        quiz.moveToNextUnit { finished = true }
        val records = answer(quiz) { it.isSkip }
        assertEquals(listOf("correct", "skip"), records.map { it.answerResult })
        quiz.moveToNextUnit { finished = true }
        assertTrue(finished)

        val result = ReviewResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        result.showTestResult(records, "eur6-2", quiz.sessionId)
        // A skip counts toward the total but not toward the correct count: 1 of 2.
        assertEquals(1, result.uiState.questionCorrectCount)
        assertEquals(2, result.uiState.questionTotalCount)

        // the retry keeps only the skipped unit
        quiz.loadWrongQuestionUnits {}
        // A skipped unit counts as wrong for the retry.
        assertEquals(listOf("eur6-2"), quiz.uiState.questionUnitUiStates.map { it.id })
    }
}
