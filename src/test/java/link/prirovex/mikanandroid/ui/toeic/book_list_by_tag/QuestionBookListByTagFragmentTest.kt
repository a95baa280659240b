package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The question book list by tag lists the tag's question books; a book there opens its practice book detail. */
@RunWith(RobolectricTestRunner::class)
class QuestionBookListByTagFragmentTest {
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
    fun aQuestionBookTagShelfListsItsQuestionBooks() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        // The shelf's question shelf opens this list for the tag of its name (HomeBookListFragment's navigateToSortSetting);
        // the seed's question shelf is titled by no tag, so the test takes the fragment's two steps for the 英検® tag.
        val shelf = ViewModelProvider(home.get())[HomeBookListViewModel::class.java]
        shelf.updateSelectedTagBooksByTagId(shelf.getHomeDataFlow().value.bookTags.first { it.name == "英検®" })
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        nav.navigate(R.id.questionBookListByTagFragment)
        assertEquals(R.id.questionBookListByTagFragment, nav.currentDestination?.id)

        shadowOf(Looper.getMainLooper()).idle()
        // the tag's question books from the home data, with their count
        assertEquals("英検®（1）", home.get().findViewById<TextView>(R.id.item_title_view).text.toString())
        val list = home.get().findViewById<RecyclerView>(R.id.list_view)
        val row = list.getChildAt(0)
        assertEquals("Advanced Business English", row.findViewById<TextView>(R.id.card_title_text).text.toString())
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.practiceBookDetailFragment, nav.currentDestination?.id)
        assertEquals("01HBK0000000000000000000B2", nav.currentBackStackEntry?.arguments?.getString("bookId"))
    }
}
