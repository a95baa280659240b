package app.toeic.part3and4

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** TOEIC part 3 practice, opened as the chapter's practice sheet opens it (chapter c2 begins with a part 3 unit): answered, recorded, scored; the retry asks the wrong question again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone's height: the question sheet shows its choices above the player controls
class ToeicPart3AndPart4PracticeTest {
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
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun listeningUnitIsAnsweredScoredAndTheRetryAsksTheWrongQuestionAgain() {
        val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, ToeicTestActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B1", "c2", "all", 3, "Basic TOEIC Words", "Travel")).setup()
        waitFor("次回から表示しない")                                  // the audio caution dialog opens first
        compose.onNodeWithText("OK").performClick()
        waitFor("Q.L-1-1")
        compose.onNodeWithText("At the office").performClick()       // wrong
        compose.waitForIdle()
        compose.onNodeWithText("解答").performClick()
        waitFor("/1問")
        assertTrue(compose.onAllNodesWithText("0").fetchSemanticsNodes().isNotEmpty())   // correct count on the result card
        compose.onNodeWithText("間違えた問題に再挑戦").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        waitFor("At the office")
        assertTrue(compose.onAllNodesWithText("/1問").fetchSemanticsNodes().isEmpty())
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
