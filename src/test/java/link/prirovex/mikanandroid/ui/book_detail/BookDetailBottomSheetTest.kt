package link.prirovex.mikanandroid.ui.book_detail

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The e-book sheet over the home activity: its start reaches the listener that the opener sets on the activity's fragment manager. */
@RunWith(RobolectricTestRunner::class)
class BookDetailBottomSheetTest {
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

    /** The activity recreated with the sheet shown (a rotation) shows it again, and its start still reaches the opener. */
    @Test
    fun aSheetRecreatedWithTheActivityStillStarts() {
        BookDetailBottomSheet.newInstance().show(home.setup().get().supportFragmentManager, "ebook")
        shadowOf(Looper.getMainLooper()).idle()
        home.recreate()
        var starts = 0
        home.get().supportFragmentManager.setFragmentResultListener(BookDetailBottomSheet.REQUEST_KEY_START, home.get()) { _, _ -> starts++ }
        compose.onNodeWithText("読み始める").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, starts)
        assertNull(home.get().supportFragmentManager.findFragmentByTag("ebook"))
    }
}
