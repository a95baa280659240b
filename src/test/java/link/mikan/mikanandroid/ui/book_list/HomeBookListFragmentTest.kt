package link.mikan.mikanandroid.ui.book_list

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.fragment.NavHostFragment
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

/** A question book's card on the home shelf opens the practice book detail with its chapters. */
@RunWith(RobolectricTestRunner::class)
class HomeBookListFragmentTest {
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
    fun aQuestionBookOnTheShelfOpensThePracticeBookDetail() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Advanced Business English").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Advanced Business English")[0].performSemanticsAction(SemanticsActions.OnClick)
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.practiceBookDetailFragment, nav.currentDestination?.id)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("英検 R1").fetchSemanticsNodes().isNotEmpty() }
    }
}
