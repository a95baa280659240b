package personalize2

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.CreateUserTOEICPlanMutation
import app.personalize3.CheckInType
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendServer

/**
 * The check-in dialog, shown as PersonalizeFragment shows it (on its host's fragment manager, here the app's
 * HomeActivity): a user with a plan and a skill report the check-in has not seen goes through its four screens
 * (checkin/'s), each logging its impression as it opens, last week's categories shown on the second, and the
 * check-in it records makes the next load offer none.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalizeDialogFragmentTest {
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

    /** The impression the screen logs once it opens (analytics' EventTracker logs each event it sends). */
    private fun logged(event: String) = ShadowLog.getLogsForTag("EventTracker").any { "\"location\":\"$event\"" in it.msg }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun PersonalizeViewModel.reloaded() = apply {
        loadAll()
        until { !uiState.value.isLoading }
    }

    @Test
    fun theFourScreensShowTheWeekAndEndInACheckInThatTheNextLoadNoLongerOffers() {
        // a plan: the stand-in then has last week's missions for the review
        runBlocking {
            ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
                .mutation(CreateUserTOEICPlanMutation(Optional.Absent, Optional.Absent, 800, LocalDate.now().plusMonths(3).toString())).execute()
        }
        val activity = home.setup().get()
        val personalize = ViewModelProvider(activity)[PersonalizeViewModel::class.java].reloaded()
        // no answers yet: the stand-in's report is the skill check's, not yet checked in
        assertEquals(CheckInType.SkillCheckIn, personalize.uiState.value.homeUiState.weeklyCheckInStatus)

        PersonalizeDialogFragment.createInstance().show(activity.supportFragmentManager, "check-in")
        until { shown("スキルチェックで今の実力をはかりましょう") }
        assertTrue(logged("english_coach_check_in_mukeo_comment"))
        compose.onNodeWithText("チェックインする").performClick()
        // last week's review: the stand-in's two categories, each still at its skill check
        until { shown("先週のふり返り") }
        assertTrue(logged("english_coach_check_in_look_back"))
        assertEquals(2, compose.onAllNodesWithText("初回診断").fetchSemanticsNodes().size)
        compose.onNodeWithText("次へ").performClick()
        until { shown("スキルレポート") }
        assertTrue(logged("english_coach_check_in_skill_report"))
        compose.onNodeWithText("今週の重点を見る").performClick()
        until { shown("チェックインを終える") }
        assertTrue(logged("english_coach_check_in_point"))
        compose.onNodeWithText("チェックインを終える").performClick()
        until { activity.supportFragmentManager.findFragmentByTag("check-in") == null }

        assertEquals(CheckInType.NoneCheckIn, personalize.reloaded().uiState.value.homeUiState.weeklyCheckInStatus)
    }
}
