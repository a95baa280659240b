/*
 * Checks the R2 quiz under Robolectric against a stub backend. A skipped question is recorded as
 * Skip and its result shows the translated sentence, and a run answered right starts no retry.
 * Each test loads the chapter's units into the shared toeicRepository before building the
 * R2ViewModel over it with the app preferences.
 */
package ui.ixsanex.r2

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
class R2CourseTest {
    /**
     * Initializers run in order, so backend.url names this server before app and component are
     * read.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()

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
     * Up to 100 rounds, each of 100 ms of fake main-looper time and 20 ms of real sleep. On
     * timeout it returns without failing, and the next assertion reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aSkippedQuestionIsRecordedAndItsResultShowsTheTranslation() {
        val store = component.toeicRepository
        val book = "01HBK0000000000000000000B2"
        val chapter = "01HEK000000000000000000002"
        // what the level course host does before it shows the R2 route
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey(book, chapter, "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to book, "key_chapter_id" to chapter))
        val quiz = R2ViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.getCurrentQuestionUnit() != null }
        val question = quiz.uiState.getCurrentQuestionUnit()!!.questions[0]
        assertEquals("She was too ____ to finish the race.", question.sentence)

        // The last choice is taken, and it is recorded as a skip.
        quiz.updateSelectedChoice(question, question.choices.last())
        var records: List<DalvaZa>? = null
        // The records arrive through the callback after the post, hence the wait.
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        assertEquals(TestResultType.Skip, records!!.single().testResultType)

        val result = R2TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // Verified against unit eur2-1; a skip counts as not correct, so the count is 0.
        result.verifyAnswers(records!!, "eur2-1", quiz.sessionId)
        assertEquals(0, result.uiState.questionCorrectCount)
        // The result item carries the translation, not the English sentence asserted above.
        assertEquals("彼女は疲れすぎてレースを完走できなかった。", result.uiState.testResultItems.single().sentence)
    }

    @Test
    fun aRightAnswerIsNotAskedAgainWhenTheWrongOnesAreRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000002", "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000002"))
        val quiz = R2ViewModel(handle, store, component.appPreferences, app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.getCurrentQuestionUnit() != null }
        val question = quiz.uiState.getCurrentQuestionUnit()!!.questions[0]
        quiz.updateSelectedChoice(question, question.choices.first { it.isCorrect })
        var records: List<DalvaZa>? = null
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }

        var retried = false
        // With the only answer right, the callback must stay uncalled through idleUntil's full 100
        // rounds.
        quiz.loadWrongQuestionUnits { retried = true }
        idleUntil { retried }
        assertFalse(retried)
    }
}
