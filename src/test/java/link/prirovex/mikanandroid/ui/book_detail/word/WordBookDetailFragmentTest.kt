package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The home activity opened for a book (HomeActivity.newBookDetailIntent, as the home shelf and onboarding open it) shows the word book detail. */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
        HomeActivity.newBookDetailIntent(ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B1", false, "home"))

    @After
    fun stop() {
        home.pause().stop().destroy()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theBookDetailShowsTheBookAndItsChapters() {
        home.setup()
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText("第1章 Office", substring = true).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(compose.onAllNodesWithText("Basic TOEIC Words").fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodesWithText("第2章 Travel", substring = true).fetchSemanticsNodes().isNotEmpty())
    }
}
