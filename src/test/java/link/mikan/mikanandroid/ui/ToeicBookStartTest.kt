package link.mikan.mikanandroid.ui

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import app.util.TutorialProgress
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import link.prirovex.mikanandroid.ui.toeic.ToeicTestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * With the remote flag home_toeic on, a question book chosen in the onboarding search opens home on the TOEIC
 * book's screen (the start destination toeicBookFragment): the practice book detail of that book, whose chapter's
 * practice sheet starts the TOEIC practice (a book not tagged 英検®), answered to its result.
 */
@RunWith(RobolectricTestRunner::class)
class ToeicBookStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        FirebaseRemoteConfig.getInstance().setValue("home_toeic", "false")
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aQuestionBookChosenInTheOnboardingSearchOpensHomeOnItsPracticeDetailWhosePracticeIsAnswered() {
        FirebaseRemoteConfig.getInstance().setValue("home_toeic", "true")   // as a fetched config would
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val search = Robolectric.buildActivity(OnboardSearchActivity::class.java).setup()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Drills")
        compose.onAllNodes(hasSetTextAction()).onLast().performImeAction()
        waitFor("Part Drills")
        compose.onAllNodesWithText("Part Drills").onFirst().performClick()
        val intent = shadowOf(search.get()).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        search.pause().stop().destroy()

        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.toeicBookFragment, nav.currentDestination?.id)
        waitFor("Incomplete Sentences")
        compose.onAllNodesWithText("Incomplete Sentences").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitFor("演習を始める")
        TutorialProgress.setTutorialStep(home.get(), 4)
        compose.onNodeWithText("演習を始める").performClick()
        val practice = shadowOf(home.get()).nextStartedActivity
        assertEquals(ToeicTestActivity::class.java.name, practice.component!!.className)
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, practice).setup()
        waitFor("1/2")
        compose.onNodeWithText("A").performClick()          // arrive: correct
        waitFor("次の問題へ")
        compose.onNodeWithText("次の問題へ").performClick()
        waitFor("2/2")
        compose.onNodeWithText("A").performClick()          // leads: wrong (has led)
        waitFor("結果を見る")
        compose.onNodeWithText("結果を見る").performClick()
        waitFor("/2問")
        compose.onNodeWithText("1").assertExists()
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
