package onboarding3

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.personalize.PersonalizeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The personalize onboarding sheet, shown as PersonalizeFragment shows it (on its host's fragment manager; the
 * fragment itself waits for its test activity, so the sheet is shown over the app's HomeActivity): its steps are
 * answered and the plan it saves is the one the personalize view model loads from the stand-in; with that plan
 * loaded, the sheet (through the score details step) updates it.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingBottomSheetDialogFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The sheet's button takes one tap in two seconds (its debounce's delay, on the compose clock, then resumed on the main looper). */
    private fun next() {
        compose.mainClock.advanceTimeBy(2_500)
        val end = System.currentTimeMillis() + 2_200
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        compose.onNodeWithText("次へ").performClick()
    }

    /** The sheet over the activity, answered: with [scores] (listening, reading) it took the TOEIC before. */
    private fun answerTheSheet(activity: HomeActivity, goal: String, scores: List<String>? = null) {
        OnboardingBottomSheetDialogFragment.create().show(activity.supportFragmentManager, "onboarding")
        until { shown("受けたことがない") }
        compose.onNodeWithText(if (scores == null) "受けたことがない" else "受けたことがある").performClick()
        next()
        if (scores != null) {
            until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
            scores.forEachIndexed { i, score -> compose.onAllNodes(hasSetTextAction())[i].performTextInput(score) }
            next()
        }
        until { shown("目標スコア") }
        // no goal score yet: the button stays off and the step stays
        next()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown("目標スコアを教えてください"))
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(goal)
        next()
        until { !shown("目標スコア") }
        // the goal date step starts on one month from now; its save closes the sheet (a tap that the debounce
        // swallowed under load is made again)
        val dismissed = { activity.supportFragmentManager.findFragmentByTag("onboarding") == null }
        repeat(5) { if (!dismissed()) runCatching { next() } }
        until(dismissed)
    }

    private fun PersonalizeViewModel.reloaded() = apply {
        loadAll()
        until { !uiState.value.isLoading && uiState.value.userToeicPlanUiState != null }
    }

    @Test
    fun theAnsweredStepsSaveThePlanOnTheStandInAndASecondRunUpdatesIt() {
        val activity = home.setup().get()
        val plan = ViewModelProvider(activity)[PersonalizeViewModel::class.java]
        answerTheSheet(activity, "800")
        val created = plan.reloaded().uiState.value.userToeicPlanUiState!!
        assertEquals(800, created.goalToeicScore!!.goalTotalScore)
        // the plan loaded: the sheet's save updates it (the stand-in refuses an unknown plan id)
        answerTheSheet(activity, "700", scores = listOf("300", "250"))
        val updated = plan.reloaded().uiState.value.userToeicPlanUiState!!
        assertEquals(created.id, updated.id)
        assertEquals(700, updated.goalToeicScore!!.goalTotalScore)
    }
}
