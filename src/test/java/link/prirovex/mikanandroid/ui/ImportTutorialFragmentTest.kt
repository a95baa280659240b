/*
 * Adds a tutorial fragment to the home activity through the platform's fragment manager and clicks
 * its one positive button through each page, recording the description text before each click. A
 * local backend stub is started and its URL published before the activity is built. Teardown then
 * undoes the process-wide state (the activity, the server, the property and WorkManager's static
 * instance) so the next test starts fresh.
 */
package link.prirovex.mikanandroid.ui

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The my-words import tutorial (no caller places it), shown by a fragment transaction in the app's home activity: three steps, then it removes itself. */
@RunWith(RobolectricTestRunner::class)
class ImportTutorialFragmentTest {
    /**
     * Port 0 lets the stub take any free port, and the property is set when the test object is
     * constructed, so it is already in place when home.setup() starts the activity.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The activity is destroyed and its queued main-looper work drained before the server
        // stops. Then WorkManager's delegate and its static default instance are cleared by
        // reflection, so the next test's app start creates a new one.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theTutorialStepsThroughItsThreePagesAndCloses() {
        val activity = home.setup().get()
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(android.R.id.content, ImportTutorialFragment.newInstance(), ImportTutorialFragment.TAG).commit()
        // commit() only schedules the transaction; idling the main looper runs it, so the
        // fragment's button and description exist for the lookups below.
        shadowOf(Looper.getMainLooper()).idle()
        val button = activity.findViewById<Button>(R.id.positive_button)
        val description = activity.findViewById<TextView>(R.id.description)
        // The first page is read before any click, so two clicks leave exactly three entries, one
        // per page, in page order.
        val pages = mutableListOf(description.text.toString())
        button.performClick()
        pages += description.text.toString()
        button.performClick()
        pages += description.text.toString()
        assertEquals(listOf(R.string.description_import_tutorial_swipe, R.string.description_import_tutorial_long_press,
            R.string.description_import_tutorial_after).map { activity.getString(it) }, pages)
        assertEquals(activity.getString(R.string.button_import_tutorial_after), button.text.toString())
        button.performClick()
        // The third click removes the fragment by a transaction that runs only when the looper is
        // idled, so the tag lookup below finds nothing.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        assertNull(activity.fragmentManager.findFragmentByTag(ImportTutorialFragment.TAG))
    }
}
