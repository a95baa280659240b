/*
 * Drives the R5 quiz against a local backend server. Each test fetches a chapter's question units
 * into the component's toeicRepository, builds R5ViewModel on the book and chapter ids, answers
 * the first question and posts the studied records. It then checks how those records are judged
 * and what the backend reports afterwards. View models are put in a ViewModelStore, so the After
 * hook's clear() reaches them before the server stops; asynchronous work is advanced by idleUntil.
 */
package app.r5result

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dalvaza.DalvaZa
import dalvaza.TestResultType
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
class R5CourseTest {
    /**
     * The server starts and its base URL goes into backend.url while the test instance is built,
     * before the component's repositories are used.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()

    @After
    fun stop() {
        // Cleared and idled before server.stop(), so anything the view models post while being
        // cleared runs while the server is still up.
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Polls up to 100 times, each round advancing the main looper by 100 ms and then sleeping 20
     * ms, so about ten seconds of looper time at most; it returns silently on timeout and leaves
     * the failure to the assertion that follows.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aWrongAnswerIsRecordedAndScoredAsMissed() {
        val store = component.toeicRepository
        val book = "01HBK0000000000000000000B2"
        val chapter = "01HEK000000000000000000005"
        // what the level course host does before it shows the R5 route
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val quiz = R5ViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        // The !! below relies on this wait having succeeded.
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val question = quiz.uiState.currentQuestionUnit!!.questions[0]
        assertEquals("Q.R5-1-1", question.displayId)
        // dropLast(1) leaves out the last choice; the three before it must read 1, 2 and 3.
        assertEquals(listOf("1", "2", "3"), question.choices.dropLast(1).map { it.choice })

        // The first choice that is neither correct nor the skip is a wrong answer.
        quiz.updateSelectedChoice(question, question.choices.first { !it.isCorrect && !it.isSkip })
        assertTrue(quiz.uiState.currentQuestionUnit!!.enableAnswer)
        var records: List<DalvaZa>? = null
        // The records arrive through the callback after posting, so records stays null until
        // idleUntil sees it set.
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        // single() also requires exactly one record for the one question answered.
        assertEquals(TestResultType.Failed, records!!.single().testResultType)

        val result = R5TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // Scoring the records for unit eur5-1 in the quiz's session gives 0 correct out of 1 for
        // the wrong answer.
        result.verifyAnswers(records!!, "eur5-1", quiz.sessionId)
        assertEquals(0, result.getState().questionCorrectCount)
        assertEquals(1, result.getState().questionTotalCount)
        // the backend keeps the miss
        runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }
        // masterRatio is compared as the string 0.0 after the second fetch has refreshed
        // store.questionUnits.
        assertEquals("0.0", store.questionUnits.first { it.id == "eur5-1" }.questions[0].masterRatio)
    }

    @Test
    fun aRightAnswerIsLeftOutOfTheWrongQuestionRetry() {
        val store = component.toeicRepository
        val book = "01HBK0000000000000000000B2"
        val chapter = "01HEK000000000000000000005"
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val quiz = R5ViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val question = quiz.uiState.currentQuestionUnit!!.questions[0]
        // This time the first correct choice is picked, so the single record's answerResult must
        // be correct.
        quiz.updateSelectedChoice(question, question.choices.first { it.isCorrect })
        var records: List<DalvaZa>? = null
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        assertEquals("correct", records!!.single().answerResult)

        // nothing was missed, so the retry of wrong questions has nothing to ask and does not start
        var retried = false
        quiz.loadWrongQuestionUnits { retried = true }
        // One second of looper time gives the callback a chance to run if the retry did start.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertFalse(retried)
    }
}
