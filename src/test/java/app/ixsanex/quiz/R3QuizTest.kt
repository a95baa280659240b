/*
 * Runs the R3 quiz view model in Robolectric against a local backend server. The repository from
 * the app's dependency graph first fetches a chapter's question units. The quiz view model then
 * reads them through the book and chapter keys of a saved-state handle, as the level course host
 * would before showing the route. The test taps choices, posts the studied records and scores them
 * with the result view model. The main looper is advanced by hand with idleUntil, and teardown
 * clears the view models before the server stops.
 */
package app.ixsanex.quiz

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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class R3QuizTest {
    /**
     * The backend.url property is set as the server starts, so the app's clients built after it
     * reach this server.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    /**
     * The Hilt-generated component is cast to AppComponent to reach the same repository and
     * preferences the app uses.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    /**
     * View models are put into this store so that clearing it in teardown runs their onCleared.
     */
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val book = "01HBK0000000000000000000B2"
    private val chapter = "01HEK000000000000000000003"

    @After
    fun stop() {
        viewModels.clear()
        // Idling after the clear runs whatever the cleared view models left on the main looper,
        // before the server goes away.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        // Dropping the WorkManager delegate lets the next test's application start its own
        // instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Gives asynchronous work up to 100 rounds. Each round advances the main looper 100 ms and
     * runs what is due, then sleeps 20 ms of real time so network threads can progress. It returns
     * quietly if done never holds, so callers assert afterward.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun r3UnitIsLoadedAnsweredRecordedAndScored() {
        val store = component.toeicRepository
        // what the level course host does before it shows the R3 route: fetch the chapter's units
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val quiz = QuizViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val question = quiz.uiState.currentQuestionUnit!!.questions[0]
        assertEquals("Q.R3-1-1", question.displayId)
        assertEquals("She was too ____ to finish the race.", question.sentence)
        // The last choice is the skip option, which the skip test taps.
        assertTrue(question.choices.last().isSkip)

        // a wrong choice first, then the right one: the last tap counts
        quiz.updateSelectedChoice(question, question.choices.first { !it.isCorrect && !it.isSkip })
        // A single wrong tap already gives the question an incorrect result.
        assertEquals("incorrect", quiz.uiState.currentQuestionUnit!!.questions[0].getOverallResult())
        // The question is read again from uiState so that the second tap is made on the question
        // as the state now holds it.
        val again = quiz.uiState.currentQuestionUnit!!.questions[0]
        quiz.updateSelectedChoice(again, again.choices.first { it.isCorrect })
        assertTrue(quiz.uiState.currentQuestionUnit!!.enableAnswer)

        var records: List<DalvaZa>? = null
        // Records arrive only through the callback once posted, so idleUntil waits for it to be
        // set.
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        // There is one record for the one question, and it carries the last tap's result.
        assertEquals("correct", records!!.single().answerResult)

        val sound = SoundEffectPlaybackUseCaseImpl(repository.Question(app))
        val result = R3TestResultViewModel(handle, store, sound, app).also { viewModels.put("result", it) }
        // verifyAnswers takes the records, the unit id and the quiz's session id; the single
        // question scores 1 correct of 1.
        result.verifyAnswers(records!!, quiz.uiState.currentQuestionUnit!!.id, quiz.sessionId)
        assertEquals(1, result.getUiState().questionCorrectCount)
        assertEquals(1, result.getUiState().questionTotalCount)
        assertEquals("She was too ____ to finish the race.", result.getUiState().testResultItems.single().sentence)

        // the backend stored the answer: the answered unit now comes back mastered, after the unanswered one
        runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }
        // After the refetch the answered unit eur3-1 comes back after eur3-2, with a master ratio
        // of 1.0.
        assertEquals(listOf("eur3-2", "eur3-1"), store.questionUnits.map { it.id })
        assertEquals("1.0", store.questionUnits.last().questions[0].masterRatio)
    }

    @Test
    fun aRightAnswerIsNotRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val quiz = QuizViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val question = quiz.uiState.currentQuestionUnit!!.questions[0]
        quiz.updateSelectedChoice(question, question.choices.first { it.isCorrect })
        var records: List<DalvaZa>? = null
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        // the unit's only question was answered right: the retry of wrong answers has nothing to show
        var retried = false
        // The callback runs only if wrong units are found, so idleUntil spends all 100 rounds and
        // retried must still be false.
        quiz.loadWrongQuestionUnits { retried = true }
        idleUntil { retried }
        assertFalse(retried)
    }

    @Test
    fun aSkippedQuestionIsRecordedAsSkip() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val quiz = QuizViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val question = quiz.uiState.currentQuestionUnit!!.questions[0]
        // With no choice picked, answering is not yet enabled.
        assertFalse(quiz.uiState.currentQuestionUnit!!.enableAnswer)
        quiz.updateSelectedChoice(question, question.choices.last())
        // Tapping the last choice, the skip option, gives the question the result skip.
        assertEquals("skip", quiz.uiState.currentQuestionUnit!!.questions[0].getOverallResult())
    }
}
