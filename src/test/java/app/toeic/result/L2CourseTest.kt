/*
 * Checks L2ViewModel in two ways. The first goes through IxsanexActivity, clicking choices until
 * the result lists both questions. The others build the view model directly from the Hilt
 * AppComponent's toeicRepository and audio player, after that repository has fetched the unit from
 * the BackendServer. The course runs an answer countdown, so the compose clock is driven by hand,
 * and untilShown and untilIdle step the clocks and the main looper in turns while sleeping briefly
 * for background work. View models built directly go into viewModels, which stop() clears before
 * the server stops.
 */
package app.toeic.result

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.ExplanationDisplayMode
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.time.Duration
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
class L2CourseTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()

    /**
     * Holds only the view models the tests construct themselves; the activity's own view models
     * live in its store.
     */
    private val viewModels = androidx.lifecycle.ViewModelStore()

    @After
    fun stop() {
        // Clearing runs each view model's onCleared; the looper is idled next, so whatever that
        // leaves on the main thread runs before the server stops.
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Moves the course's clock (its answer countdown keeps it recomposing) until all the texts show. */
    private fun untilShown(vararg texts: String) {
        val end = System.currentTimeMillis() + 30_000
        while (!texts.all(::shown) && System.currentTimeMillis() < end) {
            // With autoAdvance off, frames move only by this call, 200 ms per round.
            compose.mainClock.advanceTimeBy(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Gives real time to the network and coroutine threads, which the virtual clocks do
            // not move.
            Thread.sleep(20)
        }
        assertTrue(texts.joinToString(), texts.all(::shown))
    }

    @Test
    fun theLevelCourseHostAsksTheL2UnitsRecordsTheAnswersAndShowsTheResult() {
        // explanations not shown and their first-time question already answered: each recorded answer moves on
        AppPreferences.instance.setAutoDescriptionShow(app, "not_show")
        AppPreferences.instance.disableInitialExplainDialog(app)
        // Set before the activity is built; with the clock advancing on its own, the running
        // countdown would keep compose from ever going idle.
        compose.mainClock.autoAdvance = false
        val intent = IxsanexActivity.createIntent(app, "01HBK0000000000000000000B2", "01HEK000000000000000000008", "all", 2,
            "Advanced Business English", "英検 L2")
        val host = Robolectric.buildActivity(IxsanexActivity::class.java, intent).setup()
        try {
            untilShown("1/2")
            // The click action is invoked directly rather than by an injected touch; onFirst takes
            // the first node whose text is "1".
            compose.onAllNodesWithText("1").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // tired: right
            untilShown("2/2")
            compose.onAllNodesWithText("1").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // borrow: wrong
            // All three texts must show at once: the result heading with both question labels.
            untilShown("結果", "Q.L2-1-1", "Q.L2-2-1")
            // The provider hands back the instance already in the activity's store, the one that
            // recorded the clicks.
            val course = ViewModelProvider(host.get())[L2ViewModel::class.java]
            assertEquals(listOf("correct", "incorrect"), course.studiedRecords.map { it.answerResult })
        } finally {
            host.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun withExplanationsShownAWrongAnswerOpensTheExplanationAndDoesNotMoveOn() {
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val store = component.toeicRepository
        // The unit is fetched from the server before the view model is built; a failed fetch stops
        // the test here.
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000008", "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000008"))
        // Constructed by hand instead of through a factory, and put into viewModels so stop()
        // clears it.
        val course = L2ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("course", it) }
        // untilIdle gives up silently after 100 rounds, so if the units never load, the !! below
        // fails instead.
        untilIdle { course.uiState.questionUnitUiStates.isNotEmpty() }
        course.selectAutoShowDescription(ExplanationDisplayMode.ALL)
        val question = course.uiState.currentQuestionUnitUiState!!.questions[0]
        var explained = false
        var next = false
        // The first choice that is neither correct nor skip is a wrong one; the two callbacks show
        // which path the view model took.
        course.selectChoice(question, question.choices.first { !it.isCorrect && !it.isSkip }, { explained = true }, { next = true })
        // the answer reached the backend (the countdown is marked finished then)
        untilIdle { explained && course.sliderState.isFinished }
        assertTrue(explained)
        assertFalse(next)
        assertEquals(listOf("incorrect"), course.studiedRecords.map { it.answerResult })
    }

    @Test
    fun anAnswerToAQuestionWithoutARecommendedTimeIsRecorded() {
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000008", "all", 2) }.isSuccess)
        val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000008"))
        val course = L2ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("course", it) }
        untilIdle { course.uiState.questionUnitUiStates.isNotEmpty() }
        // a question held without its recommended answer time (the state's "" for none)
        course.uiState = course.uiState.copy(questionUnitUiStates = course.uiState.questionUnitUiStates.map { unit ->
            unit.copy(questions = unit.questions.map { it.copy(recommendedAnswerSeconds = "") })
        })
        val question = course.uiState.currentQuestionUnitUiState!!.questions[0]
        course.selectChoice(question, question.choices.first { it.isCorrect }, {}, {})
        untilIdle { course.studiedRecords.isNotEmpty() }
        assertEquals(listOf("correct"), course.studiedRecords.map { it.answerResult })
    }

    /**
     * Runs up to 100 rounds of 100 ms looper time and a 20 ms sleep, then one last idle. It never
     * fails on its own, leaving that to the caller's assertions.
     */
    private fun untilIdle(done: () -> Boolean) {
        var tries = 0
        while (!done() && tries++ < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // what the answer's coroutine hands back to the main thread runs too
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
