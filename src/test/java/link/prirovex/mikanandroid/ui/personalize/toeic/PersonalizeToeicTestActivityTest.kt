package link.prirovex.mikanandroid.ui.personalize.toeic

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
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

    private fun waitFor(text: String) = try { compose.waitUntil(10_000) { shown(text) } } catch (e: Throwable) { throw AssertionError("$text not in ${texts()}", e) }

    private fun texts() = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    private fun check(vararg expected: String) = expected.forEach { assertTrue("$it in ${texts()}", shown(it)) }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Robolectric's WebView loads no page: its client is told the page finished, as the WebView would tell it. */
    private fun pageLoaded(screen: org.robolectric.android.controller.ActivityController<PersonalizeToeicTestActivity>) {
        compose.waitForIdle()
        webViews(screen.get().window.decorView).forEach { shadowOf(it).webViewClient?.onPageFinished(it, "about:blank") }
        compose.waitForIdle()
    }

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

    /** Parts 3/4 (subcategory tqs34: one conversation, two questions): both answered (one wrong, one right), scored, a question's explanation opens. */
    @Test
    fun part3UnitIsAnsweredScoredAndExplained() {
        val screen = start(false, "tqs34")
        waitFor("次回から表示しない")
        compose.onNodeWithText("OK").performClick()
        waitFor("Platform one")
        compose.onNodeWithText("Platform one").performClick()                  // wrong (the answer is Platform two)
        compose.onNodeWithText("tqq42").performClick()
        waitFor("At nine")
        compose.onNodeWithText("At nine").performClick()                       // right
        compose.onNodeWithText("次へ").performClick()
        waitFor("/2問")
        check("1", "Q.1", "Q.2")                                                // one right of two, both rows listed
        compose.onNodeWithText("Q.2").performClick()
        waitFor("Q.L-4-2")                                                     // the explanation's question tabs
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Part 5 (subcategory tqs5: two units): the first right (its explanation opens), the second wrong, then the result. */
    @Test
    fun part5UnitsAreAnsweredAndScored() {
        val screen = start(false, "tqs5")
        waitFor("1/2")
        pageLoaded(screen)
        compose.onNodeWithText("A").performClick()                             // right: the explanation opens (after every answer by default)
        compose.waitForIdle()
        screen.get().onBackPressedDispatcher.onBackPressed()                   // closes it
        waitFor("間違えたときだけ表示")                                         // asked once when to show explanations
        compose.onNodeWithText("表示しない").performClick()
        compose.onNodeWithText("次の問題へ").performClick()                     // the answer bar's next, on a unit before the last
        waitFor("2/2")
        pageLoaded(screen)
        compose.onNodeWithText("A").performClick()                             // wrong: the result follows
        waitFor("/2問")
        check("R-5-1-1", "R-5-2-1")
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Part 5's result rows each show their own question's headline, not the first unit's. */
    @Test
    fun part5ResultRowsShowTheirOwnQuestions() {
        val screen = start(false, "tqs5")
        waitFor("1/2")
        pageLoaded(screen)
        compose.onNodeWithText("A").performClick()
        compose.waitForIdle()
        screen.get().onBackPressedDispatcher.onBackPressed()
        waitFor("間違えたときだけ表示")
        compose.onNodeWithText("表示しない").performClick()
        compose.onNodeWithText("次の問題へ").performClick()
        waitFor("2/2")
        pageLoaded(screen)
        compose.onNodeWithText("A").performClick()
        waitFor("/2問")
        assertTrue(viewTexts(screen.get().window.decorView).containsAll(listOf("Answer: (A)", "Answer: (B)")))
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Part 6 (subcategory tqs6: a letter with two blanks): the first right, the second wrong, then the result. */
    @Test
    fun part6UnitIsAnsweredAndScored() {
        val screen = start(false, "tqs6")
        waitFor("A")
        pageLoaded(screen)
        compose.onNodeWithText("A").performClick()                             // right: contract
        compose.onNodeWithText("6-2", substring = true).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("A").performClick()                             // wrong: at (the answer is by)
        compose.onNode(hasText("") and hasClickAction()).performClick()
        waitFor("/2問")
        check("6-1", "6-2")
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Part 7 (subcategory tqs7: a notice, two questions): the first right, the second wrong, then the result. */
    @Test
    fun part7UnitIsAnsweredAndScored() {
        val screen = start(false, "tqs7")
        waitFor("A")
        pageLoaded(screen)
        compose.onNodeWithText("A").performClick()                             // right: cleaning
        compose.onNodeWithText("7-2", substring = true).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("A").performClick()                             // wrong: Monday (the answer is Friday)
        compose.onNodeWithText("解答").performClick()
        waitFor("/2問")
        check("7-1", "7-2")
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Part 7's question page shows the question's sentence. */
    @Test
    fun part7QuestionShowsItsSentence() {
        val screen = start(false, "tqs7")
        waitFor("A")
        pageLoaded(screen)
        assertTrue(webViews(screen.get().window.decorView).any { shadowOf(it).lastLoadDataWithBaseURL?.data == "Why will the office be closed?" })
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
