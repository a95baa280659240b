/*
 * Runs HomeActivity under Robolectric against a local backend whose address reaches the app
 * through the "backend.url" system property. The test waits for the home covers, navigates the
 * bookshelf graph straight to the for-school list, checks its titles, then taps a book and reads
 * the NavController's destination and arguments. Teardown destroys the activity before stopping
 * the server and resets WorkManager's static instance, so each test starts fresh.
 */
package link.prirovex.mikanandroid.ui.for_school

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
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
 * The for-school book list in the home activity's bookshelf graph (no shelf opens it, so the test navigates to it):
 * the school books of the home data; a book opens its word book detail.
 */
@RunWith(RobolectricTestRunner::class)
class ForSchoolBookListScreenFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Port 0 lets the system pick a free port. The property is set while the test instance is
     * built, so it is in place before the activity is set up.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * This only creates the controller; the activity's lifecycle starts at setup().
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The activity is closed and the looper drained while the server still answers, so work
        // posted on the way out does not hit a stopped backend.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // WorkManagerImpl keeps a static default instance. Clearing that private field by
        // reflection, along with the delegate, makes the next test's application build a new
        // instance.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theSchoolBooksAreListedAndOneOpensItsDetail() {
        // The Picasso provider is set up before the activity, so Picasso is ready when the home
        // screen loads its covers.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        // A "表紙" node appearing means the home content has loaded. Only then is the navigation
        // graph used.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        nav.navigate(R.id.forSchoolBookListScreenFragment)
        // Draining the looper runs the fragment transaction that navigate() posts.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("School Vocabulary 2").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodesWithText("School Vocabulary 1").fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodesWithText("学校の単語帳").fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("School Vocabulary 1").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.wordBookDetailFragment, nav.currentDestination?.id)
        // The tapped book's id must reach the detail screen as its "bookId" argument.
        assertEquals("01HBK0000000000000000000S1", nav.currentBackStackEntry?.arguments?.getString("bookId"))
    }
}
