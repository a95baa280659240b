package toeic.part1.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.prirovex.mikanandroid.ui.toeic.ToeicTestActivity
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.util.concurrent.TimeUnit
import stubs.backend.BackendServer

/** TOEIC part 1 practice (chapter c8: two picture units): the audio caution, ticked "don't show next time", is kept in the settings; a wrong and a right answer marked and recorded, the result scores 1 of 2, explains a unit, and its retry asks the wrong unit again. */
@RunWith(RobolectricTestRunner::class)
class ToeicPart1PracticeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun pictureUnitsAreAnsweredScoredAndTheRetryAsksTheWrongOneAgain() {
        val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, ToeicTestActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B3", "01HTP000000000000000000005", "all", 3, "TOEIC", "Photographs")).setup()
        waitFor("音声が流れます")                                                 // the audio caution first
        compose.onNodeWithText("次回から表示しない").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("音声が流れます").fetchSemanticsNodes().isEmpty())
        assertTrue(AppPreferences.getInstance().getDontShowPlayAudioCaution(ApplicationProvider.getApplicationContext()))
        waitFor("Q.1-1")
        compose.onNodeWithText("○ B").performScrollTo().performClick()          // wrong
        compose.onNodeWithText("解答").performScrollTo().performClick()
        waitFor("A man is carrying his luggage.")                               // the statements show once answered
        assertTrue(compose.onAllNodes(hasContentDescription("incorrect")).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("次の問題へ").performScrollTo().performClick()
        waitFor("Q.1-2")
        compose.onNodeWithText("○ C").performScrollTo().performClick()          // right
        compose.onNodeWithText("解答").performScrollTo().performClick()
        waitFor("Some people are waiting on a platform.")
        assertTrue(compose.onAllNodes(hasContentDescription("correct")).fetchSemanticsNodes().size == 1)
        assertTrue(compose.onAllNodes(hasContentDescription("incorrect")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("次の問題へ").performScrollTo().performClick()    // the last unit: the result
        waitFor("/2問")
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty())   // correct count on the result card
        compose.onAllNodesWithText("Q.1-1").onFirst().performClick()             // its explanation: A marked right, the pick B wrong
        waitFor("目標解答時間")
        assertTrue(compose.onAllNodesWithText("B").fetchSemanticsNodes().isEmpty() && compose.onAllNodesWithText("C").fetchSemanticsNodes().isNotEmpty())
        screen.get().onBackPressedDispatcher.onBackPressed()                      // closes the sheet, not the screen
        compose.waitForIdle()
        compose.onNodeWithText("間違えた問題に再挑戦").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        waitFor("Q.1-1")
        assertTrue(compose.onAllNodesWithText("Q.1-2").fetchSemanticsNodes().isEmpty())
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
