package link.prirovex.mikanandroid.ui.personalize

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The personalize info sheet, shown as PersonalizeFragment shows it (on its host's fragment manager, tagged by its
 * class name; the fragment waits for its test activity, so over the app's HomeActivity): its two sections, and its
 * button closes it.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalizeBottomSheetDialogTest {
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

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theSheetShowsThePlanAndCheckInAndItsButtonClosesIt() {
        val activity = home.setup().get()
        val tag = PersonalizeBottomSheetDialog::class.java.simpleName
        PersonalizeBottomSheetDialog.create().show(activity.supportFragmentManager, tag)
        until { shown("あなた専用の学習プラン") && shown("毎週のチェックイン") }
        // the header's close button, then the info section's 閉じる row (its icon button takes the tap)
        assertTrue(shown("閉じる"))
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        until { activity.supportFragmentManager.findFragmentByTag(tag) == null }
        assertNull(activity.supportFragmentManager.findFragmentByTag(tag))
    }
}
