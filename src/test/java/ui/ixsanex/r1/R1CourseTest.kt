/*
 * Runs the R1 quiz end to end under Robolectric against a stub backend: two units, the first
 * answered right and the second wrong, then scoring and a retry of the wrong one. The quiz and the
 * result view model are both built over the shared toeicRepository after it has loaded the
 * chapter's units, and they share one SoundEffectPlaybackUseCaseImpl.
 */
package ui.ixsanex.r1

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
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
class R1CourseTest {
    /**
     * Initializers run in order, so backend.url names this server before app is read.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()

    /**
     * Clears the view models, cancelling their scopes, and idles the looper before the server
     * stops; the WorkManager delegate is reset for the next test.
     */
    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Up to 100 rounds of 100 ms of fake looper time plus 20 ms of sleep; it returns silently on
     * timeout, so the following assertion catches it.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun twoUnitsAreAnsweredScoredAndTheWrongOneComesBack() {
        val store = component.toeicRepository
        val book = "01HBK0000000000000000000B2"
        val chapter = "01HEK000000000000000000001"
        // what the level course host does before it shows the R1 route
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val sound = SoundEffectPlaybackUseCaseImpl(repository.Question(app))
        val quiz = IxsanexR1ViewModel(handle, store, component.audioPlayer, sound, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.questionUnitUiStates.size == 2 }
        assertEquals(listOf("eur1-1", "eur1-2"), quiz.uiState.questionUnitUiStates.map { it.id })

        // the first unit right
        val first = quiz.uiState.currentQuestionUnitState!!.questions[0]
        assertEquals("She was too ____ to finish the race.", first.sentenceHtmlEn)
        // The result type is set as soon as the choice is made, so it is checked without waiting;
        // the timer is waited on before the quiz advances.
        quiz.selectChoice(first, first.choices.first { it.isCorrect }, {}, {})
        assertEquals(R1TestResultType.CORRECT, quiz.uiState.currentQuestionUnitState!!.r1TestResultType)
        idleUntil { quiz.timerState.isFinished }
        // the second unit wrong
        quiz.advanceToNextUnit {}
        val second = quiz.uiState.currentQuestionUnitState!!.questions[0]
        assertEquals("Please ____ your shoes at the door.", second.sentenceHtmlEn)
        quiz.selectChoice(second, second.choices.first { !it.isCorrect && !it.isSkip }, {}, {})
        // Both the second record and the finished timer are needed before the quiz can move on to
        // the result.
        idleUntil { quiz.studiedRecords.size == 2 && quiz.timerState.isFinished }
        assertEquals(listOf("correct", "incorrect"), quiz.studiedRecords.map { it.answerResult })
        var toResult = false
        // After the last unit, the callback runs, which leads to the result.
        quiz.advanceToNextUnit { toResult = true }
        assertTrue(toResult)

        val result = R1TestResultViewModel(handle, store, sound, app).also { viewModels.put("result", it) }
        // One correct record out of two gives 1 of 2.
        result.verifyAnswers(quiz.studiedRecords.toList(), "eur1-2", quiz.sessionId)
        assertEquals(1, result.getUiState().questionCorrectCount)
        assertEquals(2, result.getUiState().questionTotalCount)

        // "retry the mistakes" keeps only the unit answered wrong
        var retried = false
        quiz.loadWrongQuestionUnits { retried = true }
        idleUntil { retried }
        // Only the unit answered wrong remains for the retry.
        assertEquals(listOf("eur1-2"), quiz.uiState.questionUnitUiStates.map { it.id })
    }
}
