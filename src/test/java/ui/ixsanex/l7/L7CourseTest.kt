/*
 * Runs the L7 quiz, result and explanation view models end to end under Robolectric against a stub
 * backend. It also checks that a retry after an all-correct run never starts. Units are loaded
 * into the shared toeicRepository before each view model is built over it. The records the quiz
 * posts are what the result and sheet view models score and explain.
 */
package ui.ixsanex.l7

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.AnswerResult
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
class L7CourseTest {
    /**
     * Initializers run in order, so the backend.url property names this server before app and
     * component are read.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000013"))

    /**
     * View models are cleared first, cancelling their scopes, and the main looper is idled before
     * the server stops; the WorkManager delegate is reset so it does not reach the next test.
     */
    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Each of up to 100 rounds advances the main looper by 100 ms of fake time, checks done, and
     * sleeps 20 ms of real time. It returns without failing, and when done never turns true, as in
     * the retry test below, it runs all 100 rounds.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun unitIsAnsweredRecordedScoredAndExplained() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000013", "all", 2) }.isSuccess)
        val quiz = PlaybackViewModel(handle, app, store, component.audioPlayer).also { viewModels.put("quiz", it) }
        idleUntil { quiz.testResultUiState.currentQuestionUnit != null }
        val question = quiz.testResultUiState.currentQuestionUnit!!.questions[0]
        // The last choice is the skip choice, and the unit cannot be answered until a pick is
        // made.
        assertTrue(question.choices.last().skip)
        assertFalse(quiz.testResultUiState.currentQuestionUnit!!.enableAnswer)

        // a wrong choice, then the right one: the last pick counts and the unit can be answered
        quiz.selectChoice(question, question.choices.first { !it.correct && !it.skip })
        quiz.selectChoice(question, question.choices.first { it.correct })
        assertTrue(quiz.testResultUiState.currentQuestionUnit!!.enableAnswer)
        var records: List<dalvaza.DalvaZa>? = null
        // The records arrive later through the callback; single() checks that the one question
        // gave one record.
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        assertEquals("correct", records!!.single().answerResult)

        val result = L7TestResultViewModel(handle, app, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)))
            .also { viewModels.put("result", it) }
        // Takes the records, the unit id and the quiz's session id; one correct record out of one
        // gives 1 of 1.
        result.verifyAnswers(records!!, quiz.testResultUiState.currentQuestionUnit!!.id, quiz.sessionId)
        assertEquals(1, result.state.questionCorrectCount)
        assertEquals(1, result.state.questionTotalCount)

        // the explanation sheet shows the unit's question as answered right, its right choice marked
        val sheet = L7TestResultExplanationSheetViewModel(handle, store, component.audioPlayer, repository.LoginRepositoryImpl(link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app),
            component.firebaseAuth, component.prirovexAPIService, app, component.generatedBookRepository,
            component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository)).also { viewModels.put("sheet", it) }
        // 0 is the page index; the sheet builds one question from the single record.
        sheet.loadQuestions(0, records!!)
        val explained = sheet.toeicResultDetailsState.questions.single()
        assertTrue(explained.isCorrect)
        // Exactly one choice carries the Correct status.
        assertEquals(1, explained.choices.count { it.answerStatus == AnswerResult.Correct })
    }

    @Test
    fun aRightAnswerIsNotAskedAgainWhenTheWrongOnesAreRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000013", "all", 2) }.isSuccess)
        val quiz = PlaybackViewModel(handle, app, store, component.audioPlayer).also { viewModels.put("quiz", it) }
        idleUntil { quiz.testResultUiState.currentQuestionUnit != null }
        val question = quiz.testResultUiState.currentQuestionUnit!!.questions[0]
        quiz.selectChoice(question, question.choices.first { it.correct })
        var records: List<dalvaza.DalvaZa>? = null
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }

        var retried = false
        // With every answer right there is nothing to retry, so the callback must stay uncalled
        // even after idleUntil spends its full 10,000 ms of looper time.
        quiz.loadWrongQuestionUnits { retried = true }
        idleUntil { retried }
        assertFalse(retried)
    }
}
