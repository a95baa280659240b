package link.prirovex.mikanandroid.ui.personalize.toeic

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The personalize TOEIC test, started as PersonalizeFragment starts it (createIntent's extras): the first loaded unit's
 * part opens, its units are answered and its result shows.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalizeToeicTestActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun start(isSkillCheck: Boolean, categoryId: String) = Robolectric.buildActivity(
        PersonalizeToeicTestActivity::class.java,
        PersonalizeToeicTestActivity.createIntent(ApplicationProvider.getApplicationContext(), isSkillCheck, categoryId, null)
    ).setup()

    /** Part 2 (subcategory ss3: two question-response units): one right (its explanation opens), one wrong, scored 1 of 2. */
    @Test
    fun part2UnitsAreAnsweredAndScored() {
        val screen = start(false, "ss3")
        waitFor("次回から表示しない")                                          // the audio caution dialog opens first
        compose.onNodeWithText("OK").performClick()
        waitFor("1/2")
        compose.onNodeWithText("A").performScrollTo().performClick()           // right: the explanation opens (shown after every answer by default)
        waitFor("Q.P2-1")                                                      // the answered unit's tab
        screen.get().onBackPressedDispatcher.onBackPressed()                   // closes the sheet
        waitFor("間違えたときだけ表示")                                         // asked once when to show explanations
        compose.onNodeWithText("表示しない").performClick()
        compose.onNodeWithText("次の問題へ").performClick()
        waitFor("2/2")
        compose.onNodeWithText("A").performScrollTo().performClick()           // wrong: no explanation now, the result follows
        waitFor("/2問")
        assertTrue(shown("P2-1") && shown("P2-2"))                               // both answered units listed
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Part 5 (the home's first mission: skill check of sc1, unit qu1): its question loads in the activity, its choices shown. */
    @Test
    fun part5QuestionLoads() {
        val screen = start(true, "sc1")
        waitFor("1/1")                                                         // the loaded unit's counter, no longer the spinner
        assertTrue(shown("A") && shown("B") && shown("D"))                     // the choice labels (their texts are TextViews)
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
