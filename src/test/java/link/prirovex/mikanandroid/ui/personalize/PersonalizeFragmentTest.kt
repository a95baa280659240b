package link.prirovex.mikanandroid.ui.personalize

import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.CreateUserTOEICPlanMutation
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import personalize2.PersonalizeDialogFragment
import stubs.backend.BackendServer

/**
 * PersonalizeFragment, which no activity or graph of the app places, added to the app's HomeActivity by a fragment
 * transaction (HomeActivity's fragment component injects it): the user's plan and the day's missions from the
 * stand-in, the check-in dialog it opens while one is due, a mission that starts its practice, and the skill report.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalizeFragmentTest {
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

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theHomeShowsThePlanAndTheDaysMissionsAndAMissionStartsItsPractice() {
        val examDate = LocalDate.now().plusMonths(3).toString()
        runBlocking {
            ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
                .mutation(CreateUserTOEICPlanMutation(Optional.Absent, Optional.Absent, 800, examDate)).execute()
        }
        val activity = home.setup().get()
        // the personalize state is the activity's: loaded there, the fragment's home opens on it (and loads it again)
        val personalize = ViewModelProvider(activity)[PersonalizeViewModel::class.java].apply { loadAll() }
        until { !personalize.uiState.value.isLoading }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PersonalizeFragment()).commitNow()
        // the fragment's own load (the spinner's endless animation keeps compose from idling meanwhile)
        until { !personalize.uiState.value.isLoading }

        // the plan and the two skill checks the stand-in gives a user who answered nothing yet
        until { shown("Reading") && shown("Listening") }
        assertTrue(shown("目標 800点 ・ 受験日 $examDate"))
        // a check-in is due (the skill report not yet checked in): the home opens the check-in dialog
        until { activity.supportFragmentManager.findFragmentByTag(PersonalizeDialogFragment::class.java.simpleName) != null }
        (activity.supportFragmentManager.findFragmentByTag(PersonalizeDialogFragment::class.java.simpleName) as PersonalizeDialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        compose.onAllNodesWithText("解く", substring = true).onFirst().performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalizeToeicTestActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("key_is_skill_check", false))
        assertEquals("sc1", started.getStringExtra("key_english_skill_category_id"))
    }

    /** The mascot's bubble on the home says the comment factory's (CommentFactoryImpl) word for the user's day. */
    @Test
    fun theHomesBubbleShowsTheCommentForTheDay() {
        runBlocking {
            ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
                .mutation(CreateUserTOEICPlanMutation(Optional.Absent, Optional.Absent, 800, LocalDate.now().plusMonths(3).toString())).execute()
        }
        val activity = home.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PersonalizeFragment()).commitNow()
        // the skill check's report is in (a skill check-in due): the comment factory's word for it
        until { shown("お疲れ様！診断結果が出たよ！") }
    }

    @Test
    fun theHomesReportButtonOpensTheSkillReportOfTheStandInsCategoriesAndBackReturnsHome() {
        val examDate = LocalDate.now().plusMonths(3).toString()
        runBlocking {
            ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
                .mutation(CreateUserTOEICPlanMutation(Optional.Absent, Optional.Absent, 800, examDate)).execute()
        }
        val activity = home.setup().get()
        val personalize = ViewModelProvider(activity)[PersonalizeViewModel::class.java].apply { loadAll() }
        until { !personalize.uiState.value.isLoading }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PersonalizeFragment()).commitNow()
        until { !personalize.uiState.value.isLoading && shown("目標スコア") }
        until { activity.supportFragmentManager.findFragmentByTag(PersonalizeDialogFragment::class.java.simpleName) != null }
        (activity.supportFragmentManager.findFragmentByTag(PersonalizeDialogFragment::class.java.simpleName) as PersonalizeDialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // the header's report button (beside the goal score) opens the report: the score card on the plan's goal,
        // the two sections' cards, and each of the stand-in's two categories with its subcategories
        compose.onNode(hasClickAction() and hasAnySibling(hasText("目標スコア", substring = true))).performClick()
        until { shown("スキルレポート") }
        assertTrue(shown("目標800点まで") && shown("リスニング") && shown("リーディング"))
        for (subcategory in listOf("Grammar in context", "Short talks", "Question-response")) {
            compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(subcategory))
            assertTrue(subcategory, shown(subcategory))
        }

        compose.onNode(hasClickAction() and hasAnySibling(hasText("スキルレポート"))).performClick()
        until { !shown("スキルレポート") && shown("目標スコア") }
    }
}
