package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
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

/** A tag shelf of question books alone opens the question book list by tag; a book there opens its practice book detail. */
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
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Basic TOEIC Words").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("英検®"))
        compose.onNodeWithText("英検®").performClick()
        compose.waitForIdle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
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
