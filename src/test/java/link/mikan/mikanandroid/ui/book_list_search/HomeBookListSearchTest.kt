/*
 * Builds the home activity against a stub backend, opens the book search and submits first an
 * empty keyword and then a real one. Each test instance starts its own server and publishes its
 * address before the activity is built. The teardown closes the activity before stopping the
 * server and clears WorkManager's process-wide default.
 */
package link.mikan.mikanandroid.ui.book_list_search

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** From the home bookshelf, the header's "本を追加" opens the book search; an empty keyword is refused, a keyword lists the backend's matching books. */
@RunWith(RobolectricTestRunner::class)
class HomeBookListSearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Port 0 lets the server take any free port, and the property is set while the test object is
     * constructed, so it is in place before setup() reads it.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // The default instance is a private static field, so it is cleared by reflection;
        // otherwise the next test would inherit this one's WorkManager.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openSearch() {
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("本を追加").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("本を追加").performClick()
        // The search screen counts as open once a node with a set-text action, the keyword field,
        // exists.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aKeywordListsTheMatchingBooks() {
        openSearch()
        // Submitting the field while it is still empty must be refused with a toast instead of
        // running a search.
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("検索キーワードを入力してください", ShadowToast.getTextOfLatestToast())
        compose.onNode(hasSetTextAction()).performTextInput("business")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Advanced Business English").fetchSemanticsNodes().isNotEmpty() }
        // The keyword must filter: a seed book without it stays out of the results.
        assertEquals(0, compose.onAllNodesWithText("Basic TOEIC Words").fetchSemanticsNodes().size)
    }
}
