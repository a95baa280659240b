/*
 * Hosts the part 1 test and result composables in a small Hilt-aware activity and walks through
 * them against a local BackendServer. Part1HostActivity builds its activity component lazily and
 * installs Hilt's view model factory as the default. Before setting content, it copies the
 * intent's extras into the saved-state holder, so the screens' view models can read them. The test
 * answers the first unit wrong and the second right, then checks the result screen and opens the
 * explanation sheet.
 */
package personalize.toeic.part1

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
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
 * Host of part 1's two routes as PersonalizeToeicTestActivity's graph places them (that activity is another
 * helper's, not yet built): its view models come from the app's activity component, as the activity's Hilt
 * base gives them, with the intent's extras as their saved state.
 */
class Part1HostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Lazy, so the component is only built once the activity is in use.
     */
    private val components by lazy { ActivityComponentManager(this) }
    override fun generatedComponent(): Any = components.generatedComponent()
    /**
     * Wraps the default factory with Hilt's, so view models requested inside the composables are
     * created with injection.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window and its views use this theme.
        setTheme(R.style.Theme_App)
        super.onCreate(savedInstanceState)
        // Runs before setContent because the screens' view models are created during composition
        // and take their saved state from this holder. Only an invalid holder receives the extras.
        components.savedStateHandleHolder.let { if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras) }
        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = ToeicPart.PART_1_TEST.routeName) {
                composable(ToeicPart.PART_1_TEST.routeName) { PersonalizeToeicPart1Screen(navController = navController) }
                composable(ToeicPart.PART_1_TEST_RESULT.routeName) { PersonalizeToeicPart1TestResultScreen(navController, false) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the holder filled in onCreate once the activity is destroyed.
        components.savedStateHandleHolder.clear()
    }
}

/** Personalize part 1 on the stand-in's subcategory ss3 (two picture units): one answered wrong, one right, the result scores 1 of 2 and opens a unit's explanation. */
@RunWith(RobolectricTestRunner::class)
class PersonalizeToeicPart1ScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Started with a free port, and its URL is published before the test builds the activity.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * waitUntil fails after ten seconds. With substring false the text must match exactly, so
     * "1-1" does not match "Q.1-1".
     */
    private fun waitFor(text: String, substring: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun unitsLoadAreAnsweredAndTheResultScoresThem() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), Part1HostActivity::class.java)
            .putExtra("key_is_skill_check", false).putExtra("key_english_skill_category_id", "ss4")
        val screen = Robolectric.buildActivity(Part1HostActivity::class.java, intent).setup()
        waitFor("音声が流れます")                                                 // the audio caution first
        compose.onNodeWithText("OK").performClick()
        waitFor("1-1", substring = false)
        // At the start only the first unit is on screen.
        assertTrue(compose.onAllNodesWithText("1-2", substring = false).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("○ B").performScrollTo().performClick()          // wrong
        waitFor("A man is reading a contract.")                                 // the statements show once answered
        // The wrong choice is marked by a node described as incorrect.
        assertTrue(compose.onAllNodes(hasContentDescription("incorrect")).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("次の問題へ").performScrollTo().performClick()
        waitFor("1-2", substring = false)
        compose.onNodeWithText("○ C").performScrollTo().performClick()          // right
        waitFor("Some people are waiting on a platform.")
        // After the right answer there is exactly one correct mark and no incorrect one left.
        assertEquals(1, compose.onAllNodes(hasContentDescription("correct")).fetchSemanticsNodes().size)
        assertTrue(compose.onAllNodes(hasContentDescription("incorrect")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("次の問題へ").performScrollTo().performClick()    // the last unit: the result
        // The result gives its score as a count over two.
        waitFor("/2問")
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty())   // correct count on the result card
        for (unit in listOf("1-1", "1-2")) {                                      // each unit's row
            assertTrue(compose.onAllNodesWithText(unit, substring = false).fetchSemanticsNodes().isNotEmpty())
        }
        // More than one node can carry the exact text, so onFirst picks the first match.
        compose.onAllNodesWithText("1-1", substring = false).onFirst().performClick()   // its explanation sheet: the units as tabs
        waitFor("Q.1-1", substring = false)
        assertTrue(compose.onAllNodesWithText("Q.1-2", substring = false).fetchSemanticsNodes().isNotEmpty())
        // Tears down inside the test, then drains the looper, so onDestroy clears the saved-state
        // holder before stop() shuts the server down.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
