/*
 * Checks the TOEIC part 5 flow against a local backend stub, with Robolectric driving the main
 * looper. Each view model is built by hand from the Hilt app component's repository and audio
 * player and is kept in a ViewModelStore, so teardown can clear them. Answers go through
 * updateSelectedChoice; the tests then read them back from the view model's records, from a second
 * backend fetch, or from the result view model. Polling with idleUntil is needed because loading
 * and posting finish off the test thread.
 */
package ui.toeic.part5

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import dalvaza.DalvaZa
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class ToeicPart5PracticeTest {
    /**
     * Port 0 lets the stub server pick its own port. Field initializers run in declaration order,
     * so the property is set before the app and component fields are read.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    /**
     * The Hilt-generated component, cast to AppComponent, is what gives access to toeicRepository
     * and audioPlayer.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    private val viewModels = androidx.lifecycle.ViewModelStore()

    @After
    fun stop() {
        // the view models' jobs end with them
        viewModels.clear()
        // Idling after clear() lets work that the cleared view models posted to the main looper
        // run before the server goes away.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        // Resets WorkManager's static instance so the next test does not reuse it.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Runs at most 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real
     * time, so at most 10 s of looper time. It returns quietly if done() never holds; the
     * assertions that follow catch that.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun part5UnitIsLoadedAnsweredRecordedAndScored() {
        val store = component.toeicRepository
        // what the practice activity's loader does: fetch the chapter's units from the backend
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B1", "c1", "all", 3) }.isSuccess)
        // Built directly rather than taken from the component.
        val sound = SoundEffectPlaybackUseCaseImpl(repository.Question(app))
        // The view model reads the book and chapter from these two keys.
        val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B1", "key_chapter_id" to "c1"))
        val quiz = ToeicPart5ViewModel(handle, store, component.audioPlayer, sound, app).also { viewModels.put("quiz", it) }
        idleUntil { !quiz.uiState.isLoading && quiz.uiState.currentQuestion != null }
        val page = quiz.uiState.currentQuestion!!.questions[0]
        assertEquals("Please ____ the report before the deadline.", page.sentenceHtmlEn)
        // The last choice of a page is the skip entry.
        assertTrue(page.choices.last().isSkip)

        // The two empty lambdas are callbacks the test does not need.
        quiz.updateSelectedChoice(page, page.choices.first { it.isCorrect }, {}, {})
        idleUntil { link.mikan.mikanandroid.data.model.AppPreferences.getInstance().getSelectedChapterId(app, "01HBK0000000000000000000B1") == "c1" }   // the record was posted
        assertEquals(ToeicAnswerResult.CORRECT, quiz.uiState.currentQuestion!!.answerResult)
        // the backend stored the answer: the unit now comes back as mastered
        runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B1", "c1", "all", 3) }
        // A second fetch replaces questionUnits with the backend's current state.
        assertEquals("1.0", store.questionUnits.first { it.id == "qu1" }.questions[0].masterRatio)

        val result = ToeicPart5TestResultViewModel(handle, store, sound, app).also { viewModels.put("result", it) }
        // Scores the records collected by the quiz for unit qu1 in this session; one correct
        // answer out of one.
        result.verifyAnswers(quiz.studiedRecords, "qu1", quiz.sessionId)
        assertEquals(1, result.uiState.questionCorrectCount)
        assertEquals(1, result.uiState.questionTotalCount)
    }

    @Test
    fun anAnswerWithinTheRecommendedTimeIsRecordedAsSolvedQuickly() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B1", "c1", "all", 3) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B1", "key_chapter_id" to "c1"))
        val quiz = ToeicPart5ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestion != null }
        // Starting the timer just before answering keeps the displayed time near zero.
        quiz.resetTimerAndStart()   // as the screen does when the question shows
        val page = quiz.uiState.currentQuestion!!.questions[0]
        quiz.updateSelectedChoice(page, page.choices.first { it.isCorrect }, {}, {})
        // single() also fails if more than one record was stored.
        assertTrue(quiz.studiedRecords.single().isSolvedQuickly)
    }

    /**
     * Only answerResult varies; the ids, times and choices are empty or zero.
     */
    private fun record(answer: String) = DalvaZa(questionId = "q", selectedQuestionChoiceIds = emptyList(),
        beginDatetimeMs = 0, endDatetimeMs = 0, displayedTimeMs = 0, answerResult = answer)

    @Test
    fun resultMessageFollowsTheScoreBand() {
        // An empty anonymous subclass, so the builder's own logic is what gets tested.
        val builder = object : ToeicResultMessageBuilder(app) {}
        val perfect = listOf(ResourceIds.resultMessagePerfect1, ResourceIds.resultMessagePerfect2, ResourceIds.resultMessagePerfect3, ResourceIds.resultMessagePerfect4)
        val zero = listOf(ResourceIds.resultMessageZero1, ResourceIds.resultMessageZero2, ResourceIds.resultMessageZero3)
        // Each message is formatted with an empty argument, so buildResultMessage must return the
        // same text for it to match.
        fun texts(ids: List<Int>) = ids.map { app.getString(it, "") }
        assertTrue(builder.buildResultMessage(listOf(record("correct"), record("correct"))) in texts(perfect))
        // A skip counts as not correct, so zero of two falls in the zero band.
        assertTrue(builder.buildResultMessage(listOf(record("incorrect"), record("skip"))) in texts(zero))
    }
}
