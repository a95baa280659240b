/*
 * Runs the L6 quiz over two units end to end under Robolectric against a stub backend: one unit
 * answered wrong and one right, then scoring, explanations and a retry of the wrong unit. Units
 * are loaded into the shared toeicRepository before the view model is built over it. The result
 * and explanation view models take the quiz's accumulated studiedRecords and its sessionId.
 */
package ui.ixsanex.l6

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.ExplanationDisplayMode
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class L6CourseTest {
    /**
     * Initializers run in order, so this is set before app is read and the backend.url property
     * points at this server.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000012"))

    /**
     * View models are cleared first, which cancels their scopes, and the looper is idled before
     * the server stops; the WorkManager delegate is reset for the next test.
     */
    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Up to 100 rounds, each of 100 ms of fake main-looper time plus 20 ms of real sleep. It
     * returns silently on timeout, so the next assertion is what fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Picks a choice of the current question and waits until the answer has reached the backend. */
    private fun pick(quiz: L6ViewModel, which: (L6QuestionUiState.Choice) -> Boolean) {
        val question = quiz.uiState.getCurrentQuestionUnitUiState()!!.questions[0]
        var explained = false
        var next = false
        // The two callbacks report whether the quiz would show the explanation or move on. The
        // helper expects it to move on, which the test arranges by setting explanations to
        // NOT_SHOW first.
        quiz.selectChoice(question, question.choices.first(which), { explained = true }, { next = true })
        idleUntil { next }
        assertTrue(next)
        assertFalse(explained)
    }

    @Test
    fun unitsAreAnsweredRecordedScoredExplainedAndRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000012", "all", 2) }.isSuccess)
        val quiz = L6ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.questionUnitUiStates.isNotEmpty() }
        assertEquals(listOf("eul6-1", "eul6-2"), quiz.uiState.questionUnitUiStates.map { it.id })
        // with explanations off, each answer moves straight on
        quiz.selectAutoShowDescription(ExplanationDisplayMode.NOT_SHOW)

        pick(quiz) { !it.isCorrect && !it.isSkip }
        // A wrong pick that is not a skip marks the unit FAILED.
        assertEquals(AnswerResult.FAILED, quiz.uiState.getCurrentQuestionUnitUiState()!!.l6TestResultType)
        var finished = false
        // With a unit left, the quiz moves on to eul6-2; the later assertTrue shows that the
        // callback runs once the last unit is done.
        quiz.moveToNextUnitOrTest { finished = true }
        assertEquals("eul6-2", quiz.uiState.getCurrentQuestionUnitUiState()!!.id)
        pick(quiz) { it.isCorrect }
        // studiedRecords holds one record per answered unit, in answer order, across both units.
        assertEquals(listOf("incorrect", "correct"), quiz.studiedRecords.map { it.answerResult })
        quiz.moveToNextUnitOrTest { finished = true }
        assertTrue(finished)

        val result = L6TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // The last unit's id goes in, and one right answer out of two records gives 1 of 2.
        result.setStudyResults(quiz.studiedRecords.toList(), "eul6-2", quiz.sessionId)
        assertEquals(1, result.getUiState().questionCorrectCount)
        assertEquals(2, result.getUiState().questionTotalCount)

        // the explanation sheet marks the first unit wrong and the second right
        val sheet = TestResultExplanationSheetViewModel(handle, store, repository.LoginRepositoryImpl(link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app),
            component.firebaseAuth, component.prirovexAPIService, app, component.generatedBookRepository,
            component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository), component.audioPlayer)
            .also { viewModels.put("sheet", it) }
        // Index 0 and both records are passed, so the sheet lists a question for each unit.
        sheet.updateStudiedRecords(0, quiz.studiedRecords.toList())
        assertEquals(listOf(false, true), sheet.explanationState.questions.map { it.isCorrect })

        // the retry keeps only the unit answered wrong
        quiz.loadWrongQuestionUnits {}
        // Only the unit answered wrong remains after the retry load.
        assertEquals(listOf("eul6-1"), quiz.uiState.questionUnitUiStates.map { it.id })
    }
}
