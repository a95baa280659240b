/*
 * Runs TOEIC part 7 screens under Robolectric against a local backend stub. The first test builds
 * ToeicTestActivity and drives it only through Compose semantics nodes found by text. The second
 * test renders ToeicPart7BottomSheet alone in a bare ComponentActivity with a listener that
 * ignores every event.
 */
package ui.toeic.part7

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.TimeUnit
import link.prirovex.mikanandroid.ui.toeic.ToeicTestActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** TOEIC part 7 practice, opened as the chapter's practice sheet opens it: a notice's two questions answered, recorded, scored; the retry asks only the wrong one. */
@RunWith(RobolectricTestRunner::class)
class ToeicPart7PracticeTest {
    /**
     * An empty rule starts no activity of its own; it finds the Compose content of the activities
     * that Robolectric builds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        // Unlike the part 5 test, this one also clears the URL property.
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Polls for up to 10 s until at least one node shows the text, failing on timeout.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun noticeQuestionsAreAnsweredScoredAndTheRetryAsksOnlyTheWrongOne() {
        // setup() takes the activity through create, start and resume, so the screen starts
        // loading.
        val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, ToeicTestActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B3", "01HTP000000000000000000003", "all", 3, "Part Drills", "Notices")).setup()
        waitFor("Q.7-1")
        compose.onAllNodesWithText("A").onFirst().performClick()     // 7-1: cleaning, correct
        compose.waitForIdle()                                         // the pager moves on to 7-2
        compose.onAllNodesWithText("A").onLast().performClick()      // 7-2: Monday, wrong
        compose.waitForIdle()
        // Taps the button labelled 次へ to leave the questions for the result card.
        compose.onNodeWithText("次へ").performClick()
        waitFor("/2問")
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty())   // correct count on the result card
        compose.onNodeWithText("間違えた問題に再挑戦").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)   // the retry opens after 500 ms
        waitFor("Q.7-2")
        // With only 7-2 wrong, the retry must leave 7-1 out.
        assertTrue(compose.onAllNodesWithText("Q.7-1").fetchSemanticsNodes().isEmpty())
        // Destroying the activity, then idling, lets its teardown work run before the server
        // stops.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tab tap stays put while the host has not yet taken the new page into selectedPageIndex. */
    @Test
    fun aTappedTabIsNotScrolledBackBeforeTheHostFollows() {
        // onPageSelected does nothing, so the host never reports the tapped page back.
        val host = object : Part7ActionListener {
            override fun onSubmit() {}
            override fun onNext() {}
            override fun onPrevious() {}
            override fun onFinish() {}
            override fun onAnswerSelected(question: ToeicPart7QuestionUiState, choice: ToeicPart7QuestionUiState.Choice) {}
            override fun onPageSelected(page: Int) {}
        }
        val unit = ToeicPart7QuestionUnitUiState(questions = (1..2).map { ToeicPart7QuestionUiState(displayId = "Q$it") }, descriptionEn = "")
        // The bottom sheet is hosted directly, without the activity or a view model.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { ToeicPart7BottomSheet(unit, host) }
        compose.onNodeWithText("Q2").performClick()
        // Passes only if the sheet keeps the tapped tab selected on its own.
        compose.onNodeWithText("Q2").assertIsSelected()
    }
}
