/*
 * Tests the L4 conversation course two ways. First, L4ViewModel is used directly: units are
 * fetched into the Hilt component's toeicRepository, and answers go through answerQuestion while
 * the Robolectric main looper is pumped. Second, the course runs through IxsanexActivity under a
 * Compose rule: the test clicks choices by text and advances the paused Compose clock until the
 * expected texts show. Each test talks to its own local BackendServer, set in "backend.url".
 */
package ui.ixsanex.l4

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.ExplanationDisplayMode
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class L4CourseTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000010"))

    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Never fails on its own: after 100 rounds it returns, and the caller's assertion decides.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Picks a choice of the current question and waits until the answer has reached the backend. */
    private fun pick(quiz: L4ViewModel, which: (L4QuestionUiState.Choice) -> Boolean) {
        val question = quiz.quizUiState.currentQuestionUnit!!.questions[0]
        var explained = false
        var next = false
        // Always answers the first question of the current unit. Only the second callback (next)
        // should fire, because explanations are off.
        quiz.answerQuestion(question, question.choices.first(which), { explained = true }, { next = true })
        idleUntil { next }
        assertTrue(next)
        assertFalse(explained)
    }

    @Test
    fun conversationUnitsAreAnsweredRecordedScoredAndRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000010", "all", 2) }.isSuccess)
        val quiz = L4ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        idleUntil { quiz.quizUiState.questionUnitUiStates.isNotEmpty() }
        assertEquals(2, quiz.quizUiState.questionUnitUiStates.size)
        // with explanations off, each answer moves straight on
        quiz.selectAutoShowDescription(ExplanationDisplayMode.NOT_SHOW)

        // Skips the first unit and answers the second right. The records below follow that order.
        pick(quiz) { it.isSkip }
        var finished = false
        quiz.advanceToNextUnit { finished = true }
        pick(quiz) { it.isCorrect }
        assertEquals(listOf("skip", "correct"), quiz.studiedRecords.map { it.answerResult })
        quiz.advanceToNextUnit { finished = true }
        idleUntil { finished }
        assertTrue(finished)

        val result = TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // A skip and a right answer score 1 correct out of 2.
        result.verifyAnswers(quiz.studiedRecords.toList(), "eul4-2", quiz.sessionId)
        assertEquals(1, result.uiState.questionCorrectCount)
        assertEquals(2, result.uiState.questionTotalCount)

        // the retry keeps only the skipped unit
        quiz.loadWrongQuestionUnits {}
        assertEquals(listOf("eul4-1"), quiz.quizUiState.questionUnitUiStates.map { it.id })
    }

    @Test
    fun withExplanationsShownAWrongAnswerOpensTheExplanationAndDoesNotMoveOn() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000010", "all", 2) }.isSuccess)
        val quiz = L4ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        idleUntil { quiz.quizUiState.questionUnitUiStates.isNotEmpty() }
        quiz.selectAutoShowDescription(ExplanationDisplayMode.ALL)
        val question = quiz.quizUiState.currentQuestionUnit!!.questions[0]
        var explained = false
        var next = false
        quiz.answerQuestion(question, question.choices.first { !it.isCorrect && !it.isSkip }, { explained = true }, { next = true })
        // the answer reached the backend (the countdown is marked finished then)
        idleUntil { explained && quiz.timeUiState.isFinished }
        // The short real sleep and a drained looper give a moving-on callback time to fire before
        // next is checked as false.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(explained)
        assertFalse(next)
        assertEquals(listOf("incorrect"), quiz.studiedRecords.map { it.answerResult })
    }

    /**
     * Matches exact text only (substring is off by default), so "1" does not match "1/2".
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Moves the course's clock (its answer countdown keeps it recomposing) until all the texts show. */
    private fun untilShown(vararg texts: String) {
        // Bounded by 30 s of real time. Each round advances the Compose clock 200 ms, since
        // autoAdvance is off, then advances the looper by 100 ms and sleeps 20 ms. The final
        // assertTrue names the texts in its failure message.
        val end = System.currentTimeMillis() + 30_000
        while (!texts.all(::shown) && System.currentTimeMillis() < end) {
            compose.mainClock.advanceTimeBy(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(texts.joinToString(), texts.all(::shown))
    }

    @Test
    fun theLevelCourseHostAsksTheL4UnitsAndShowsTheResult() {
        // explanations not shown and their first-time question already answered: each recorded answer moves on
        AppPreferences.instance.setAutoDescriptionShow(app, "not_show")
        AppPreferences.instance.disableInitialExplainDialog(app)
        // From here the Compose clock moves only when untilShown advances it.
        compose.mainClock.autoAdvance = false
        val intent = IxsanexActivity.createIntent(app, "01HBK0000000000000000000B2", "01HEK000000000000000000010", "all", 2,
            "Advanced Business English", "英検 L4")
        // setup() takes the activity through create, start and resume.
        val host = Robolectric.buildActivity(IxsanexActivity::class.java, intent).setup()
        try {
            untilShown("1/2")
            // Clicks the first node reading exactly "1" through its OnClick semantics action,
            // rather than a touch event.
            compose.onAllNodesWithText("1").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // tired: right
            untilShown("2/2")
            compose.onAllNodesWithText("1").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // borrow: wrong
            untilShown("結果", "Q.L4-1-1", "Q.L4-2-1")
        } finally {
            // Tears the activity down even if an assertion failed, then drains the looper so its
            // cleanup runs before stop().
            host.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
