/*
 * Runs NotificationFragment inside an app activity against one of two backends: a stub started on
 * a free port, or an address with no server. Either is chosen through the backend.url system
 * property, which must be set before show(). The list test waits for rows, checks their text and
 * follows a tap into NotificationDetailActivity. It then rebuilds that activity from the captured
 * intent to check the detail and the result its drawer returns. The failure test only waits for
 * the network error toast, and teardown stops any server, clears the property and resets the
 * WorkManager singleton.
 */
package link.mikan.mikanandroid.ui.home.menus.notification

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.LicenseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/**
 * The drawer's notifications (their host, the drawer home, stays out: the list is shown in an app activity): the
 * server's notifications listed, a tap opens the detail, whose drawer hands the chosen entry back; a failed request told.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {
    /**
     * Stays null in the failure test, which starts no server, so stop() uses a safe call.
     */
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to 10 seconds. Each round advances the paused main looper by 20 ms, running
     * posts now due, and sleeps 20 ms so background request threads can progress. On timeout it
     * returns silently, leaving the next assertion to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    private fun show(): Pair<org.robolectric.android.controller.ActivityController<LicenseActivity>, NotificationFragment> {
        val controller = Robolectric.buildActivity(LicenseActivity::class.java).setup()
        val fragment = NotificationFragment()
        // commitNow attaches the fragment synchronously, so requireView works as soon as show()
        // returns.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return controller to fragment
    }

    @Test
    fun listsTheNotificationsAndOpensOneInTheDetail() {
        // Port 0 lets the stub pick a free port; its base URL goes into the property before
        // show(), since the fragment's request follows its showing.
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        val (controller, fragment) = show()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.notification_list_view)
        waitFor { list.adapter!!.itemCount > 0 }
        // An extra idle lets the adapter update reach layout, so findViewHolderForAdapterPosition
        // can find row 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.empty_text).visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("New books", row.findViewById<TextView>(R.id.notification_text_title_view).text.toString())
        // Only the prefix is compared, leaving the day's last digit and anything after it free.
        assertTrue(row.findViewById<TextView>(R.id.notification_text_created_at_view).text.startsWith("2024/06/0"))

        row.performClick()
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(NotificationDetailActivity::class.java.name, opened.component!!.className)
        // The list activity is torn down before the detail is built; controller.get() still
        // returns it and is used below only as a Context.
        controller.pause().stop().destroy()

        // The nickname is stored before the detail is set up, because its drawer header shows it
        // then, followed by さん.
        AppPreferences.getInstance().setNickname(controller.get(), "みかん")
        val detail = Robolectric.buildActivity(NotificationDetailActivity::class.java, opened).setup()
        val activity = detail.get()
        assertEquals("New books", activity.findViewById<TextView>(R.id.notification_detail_text_title_view).text.toString())
        assertEquals("Two new word books", activity.findViewById<TextView>(R.id.notification_detail_text_body_view).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.notification_detail_text_created_at_view).text.startsWith("2024/06/0"))
        assertEquals("みかんさん", activity.findViewById<TextView>(R.id.nav_header_text_view).text.toString())

        // The drawer's menu: a chosen entry goes back to the drawer home, which shows it.
        val menu = activity.findViewById<ListView>(R.id.nav_menu_items)
        assertEquals(7, menu.adapter.count)
        // Position 3 of the seven entries is expected to come back as nav_category in the
        // key_select_drawer extra.
        menu.performItemClick(null, 3, 0)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(R.id.nav_category, shadowOf(activity).resultIntent.getIntExtra("key_select_drawer", 0))
        detail.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFailedRequestIsTold() {
        // No server is started at this address, so the request is expected to fail and raise the
        // network error toast.
        System.setProperty("backend.url", "http://127.0.0.1:9/")
        val (controller, _) = show()
        // waitFor stops at the first toast of any kind, so a different toast shown first would
        // fail the equality below.
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(controller.get().getString(R.string.toast_text_network_error), ShadowToast.getTextOfLatestToast())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
