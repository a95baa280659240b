/*
 * Drives the older setup launcher end to end against a local stub backend. The backend listens on
 * a free port and publishes its URL through the "backend.url" system property before any activity
 * is built. The launch helper sets the activity up, then pumps the main looper until a given
 * condition holds, because registration and the version check finish asynchronously. The single
 * test launches twice in one process: the first launch registers, shows the update dialog and is
 * cancelled into setup, and the second must skip the dialog. Teardown runs queued main-thread work
 * before stopping the server, then clears WorkManager's static state.
 */
package link.mikan.mikanandroid.ui.setup

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** The older launcher (ui/setup/MainActivity): registers a new user, then offers a "middle" update once before setup. */
@RunWith(RobolectricTestRunner::class)
class OlderLauncherTest {
    /**
     * A field initializer, so every test instance starts its own server and sets the property
     * before launch builds an activity.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        // Queued main-thread work runs here while the server still answers, rather than after it
        // has stopped.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Reflection nulls WorkManager's static default instance, so a later test in the same
        // process can initialize WorkManager anew.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The caller gets the controller as well as the activity, so it can drive the activity to
     * destroy once its checks are done.
     */
    private fun launch(until: (MainActivity) -> Boolean): Pair<org.robolectric.android.controller.ActivityController<MainActivity>, MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).setup()
        val activity = controller.get()
        // The 10 000 ms deadline only bounds the wait. If the condition never holds, the helper
        // still returns, and the caller's assertions then fail.
        val end = System.currentTimeMillis() + 10_000
        while (!until(activity) && System.currentTimeMillis() < end) {
            // idleFor advances Robolectric's clock by 20 ms so posted and delayed main-thread work
            // runs, and the sleep gives background threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
        return controller to activity
    }

    @Test
    fun registersThenOffersTheUpdateOnceBeforeSetup() {
        // Waiting for a showing dialog means registration and the version lookup have both
        // completed.
        val (first, activity) = launch { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(AppPreferences.getInstance().hasUserId(activity))
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.list_view)
        // A detached RecyclerView has no children until it is measured and laid out, so without
        // this childCount would be 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("バージョン 5.1.0", "バージョン 5.2.0"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title_text_view).text.toString() })

        // Cancelling puts off the "middle" update and hands the user to setup, which also finishes
        // the launcher.
        dialog.findViewById<View>(R.id.cancel_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SetupUserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        // The first launch is destroyed before the second, so only one launcher is alive when the
        // second runs.
        first.pause().stop().destroy()

        // the same builds are not offered again: the launcher goes straight on to setup
        val (second, again) = launch { it.isFinishing }
        assertTrue(again.isFinishing)
        assertEquals(SetupUserActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertNull(again.fragmentManager.findFragmentByTag("UpdateDialogFragment"))
        second.pause().stop().destroy()
    }
}
