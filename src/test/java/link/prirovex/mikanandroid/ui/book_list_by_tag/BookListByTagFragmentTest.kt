/*
 * Runs the home activity against a local backend server and walks from the home bookshelf to a
 * tag's book list and on to one book's detail, checking the NavHostFragment's current destination
 * at each step and the bookId argument at the end. The shelf is Compose content, waited for
 * through an empty compose rule; the tag's list is a view-based RecyclerView, read through
 * findViewById after idling the main looper.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import link.mikan.mikanandroid.ui.book_list.openShelf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** A tag shelf's title on the home bookshelf opens that tag's book list; a tap on a book there opens its word book detail. */
@RunWith(RobolectricTestRunner::class)
class BookListByTagFragmentTest {
    /**
     * createEmptyComposeRule sets no content of its own, so its finders and waits work on the
     * compose content HomeActivity shows.
     */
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

    @Test
    fun aTagShelfTitleListsTheTagsBooks() {
        // Android creates the manifest's providers at process start; Robolectric leaves Picasso's to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        // Covers appearing means the shelf has arrived from the server; the wait gives up after 10
        // seconds.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        // the tag shelves stand below the user's recommended books; a shelf's "すべて見る" opens its list
        compose.openShelf("TOEIC®")
        compose.waitForIdle()
        // The controller comes from the NavHostFragment in fragmentContainer, so destinations are
        // compared by the graph's ids.
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.bookListByTagFragment, nav.currentDestination?.id)

        shadowOf(Looper.getMainLooper()).idle()
        // Idling first lets the list's load land; the title shows the tag's book count, 2,
        // matching the two rows below.
        assertEquals("TOEIC（2）", home.get().findViewById<TextView>(R.id.item_title_view).text.toString())
        val list = home.get().findViewById<RecyclerView>(R.id.list_view)
        // Only rows the RecyclerView has laid out are its children, which here covers both books.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Advanced Business English", "Basic TOEIC Words"),
            rows.map { it.findViewById<TextView>(R.id.card_title_text).text.toString() }.sorted())

        // Clicking the row's view runs the list's click handler, which navigates to the word book
        // detail.
        rows.first { it.findViewById<TextView>(R.id.card_title_text).text == "Basic TOEIC Words" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.wordBookDetailFragment, nav.currentDestination?.id)
        // The tapped book's id reaches the destination as its bookId argument.
        assertEquals("01HBK0000000000000000000B1", nav.currentBackStackEntry?.arguments?.getString("bookId"))
    }
}
