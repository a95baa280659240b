package link.prirovex.mikanandroid.ui.toeic

import android.os.Looper
import android.widget.Toast
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.navigation.fragment.NavHostFragment
import app.util.TutorialProgress
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The TOEIC practice screen, opened as the chapter's practice sheet opens it: part 5 units from the backend, answered, recorded, scored. */
@RunWith(RobolectricTestRunner::class)
class ToeicTestActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    private fun open(chapterId: String) = Robolectric.buildActivity(ToeicTestActivity::class.java,
        ToeicTestActivity.createIntent(ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B1", chapterId, "all", 3, "Basic TOEIC Words", "Office"))

    private fun waitFor(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun part5UnitsAreAnsweredAndTheResultShowsTheScore() {
        val screen = open("c1").setup()
        waitFor("1/2")
        compose.onNodeWithText("B").performClick()          // submit: correct
        waitFor("次の問題へ")
        compose.onNodeWithText("次の問題へ").performClick()
        waitFor("2/2")
        compose.onNodeWithText("A").performClick()          // arrived: a wrong answer
        waitFor("結果を見る")
        compose.onNodeWithText("結果を見る").performClick()
        waitFor("結果")
        compose.onNodeWithText("1").assertExists()          // correct count on the result card
        compose.onNodeWithText("/2問").assertExists()
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun retryOnTheResultAsksOnlyTheWrongUnitAgain() {
        val screen = open("c1").setup()
        waitFor("1/2")
        compose.onNodeWithText("B").performClick()          // correct
        waitFor("次の問題へ")
        compose.onNodeWithText("次の問題へ").performClick()
        waitFor("2/2")
        compose.onNodeWithText("A").performClick()          // wrong
        waitFor("結果を見る")
        compose.onNodeWithText("結果を見る").performClick()
        waitFor("間違えた問題に再挑戦")
        compose.onNodeWithText("間違えた問題に再挑戦").performClick()
        Thread.sleep(1_000)                                   // the units are fetched again off the main thread
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)   // the retry set opens after 500 ms
        waitFor("1/1")                                      // only the wrong unit
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aChapterWithoutUnitsClosesWithAMessage() {
        val screen = open("c5").setup()
        compose.waitUntil(30_000) { screen.get().isFinishing }
        assertEquals(screen.get().getString(link.mikan.mikanandroid.R.string.toeic_test_load_error), ShadowToast.getTextOfLatestToast())
    }

    /**
     * With the remote flag home_toeic on, a question book chosen in the onboarding search opens home on the TOEIC
     * book's screen (the start destination toeicBookFragment): the practice book detail of that book, whose chapter's
     * practice sheet opens this screen on the chapter (a book not tagged 英検®).
     */
    @Test
    fun aQuestionBookChosenInTheOnboardingSearchOpensHomeOnItsPracticeDetailWhosePracticeOpensHere() {
        FirebaseRemoteConfig.getInstance().setValue("home_toeic", "true")   // as a fetched config would
        try {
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
            val nav = (home.get().supportFragmentManager.findFragmentById(link.mikan.mikanandroid.R.id.fragmentContainer) as NavHostFragment).navController
            assertEquals(link.mikan.mikanandroid.R.id.toeicBookFragment, nav.currentDestination?.id)
            // the practice view model's first load waits half a second on the main looper's clock before it reads the book
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitFor("Incomplete Sentences")
            compose.onAllNodesWithText("Incomplete Sentences").onFirst().performSemanticsAction(SemanticsActions.OnClick)
            waitFor("演習を始める")
            TutorialProgress.setTutorialStep(home.get(), 4)
            compose.onNodeWithText("演習を始める").performClick()
            val practice = shadowOf(home.get()).nextStartedActivity
            assertEquals(ToeicTestActivity::class.java.name, practice.component!!.className)
            assertEquals("01HTP000000000000000000001", practice.getStringExtra("key_chapter_id"))
            home.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()

            // The chapter's two part 5 units load (answering them is the first test's path).
            val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, practice).setup()
            waitFor("1/2")
            screen.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            FirebaseRemoteConfig.getInstance().setValue("home_toeic", "false")
        }
    }
}
