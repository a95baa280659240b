package onboarding3

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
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
 * answered and the plan it saves is the one the personalize view model loads from the stand-in.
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
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        if (!done()) println(compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE))
        assertTrue(done())
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The sheet's button takes one tap in two seconds (its debounce runs on the compose clock). */
    private fun next() {
        compose.mainClock.advanceTimeBy(2_500)
        compose.onNodeWithText("次へ").performClick()
    }

    @Test
    fun theAnsweredStepsSaveThePlanOnTheStandIn() {
        val activity = home.setup().get()
        val plan = ViewModelProvider(activity)[PersonalizeViewModel::class.java]
        OnboardingBottomSheetDialogFragment.create().show(activity.supportFragmentManager, "onboarding")
        until { shown("受けたことがない") }
        compose.onNodeWithText("受けたことがない").performClick()
        next()
        until { shown("目標スコア") }
        // no goal score yet: the button stays off and the step stays
        next()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown("目標スコアを教えてください"))
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("800")
        next()
        until { !shown("目標スコア") }
        // the goal date step starts on one month from now
        next()
        until { activity.supportFragmentManager.findFragmentByTag("onboarding") == null }

        plan.loadAll()
        until { plan.uiState.value.userToeicPlanUiState != null }
        assertEquals(800, plan.uiState.value.userToeicPlanUiState!!.goalToeicScore!!.goalTotalScore)
    }
}
