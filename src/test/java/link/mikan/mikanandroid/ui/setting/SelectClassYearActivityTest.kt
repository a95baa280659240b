/*
 * Checks the class year list. pickSecondYear opens the screen, taps the second row, which offers
 * next calendar year, and waits until the screen finishes or a toast appears. With a BackendServer
 * the pick is stored in AppPreferences, and the server then ranks the user under that year. When
 * nothing listens at the address, the screen stays open with an error toast and no year is stored.
 */
package link.mikan.mikanandroid.ui.setting

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The class year screen: a picked graduation year goes to the server and the settings; without the server the old year stays. */
@RunWith(RobolectricTestRunner::class)
class SelectClassYearActivityTest {
    /**
     * Null in the test that runs without a server.
     */
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun pickSecondYear(): SelectClassYearActivity {
        val activity = Robolectric.buildActivity(SelectClassYearActivity::class.java).setup().get()
        val next = Calendar.getInstance().get(Calendar.YEAR) + 1
        // The second laid-out row, which should be next year.
        val row = activity.listView.getChildAt(1)
        // The label is the current calendar year plus one followed by 年卒.
        assertEquals("${next}年卒", row.findViewById<TextView>(R.id.messageText).text.toString())
        row.performClick()
        val end = System.currentTimeMillis() + 10_000
        // Stops on either outcome, finishing or a toast, so both tests share this helper; the
        // limit is 10 seconds.
        while (!activity.isFinishing && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun thePickedYearIsSentAndKept() {
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        val activity = pickSecondYear()
        val next = Calendar.getInstance().get(Calendar.YEAR) + 1

        assertTrue(activity.isFinishing)
        // The stored class year is the picked one.
        assertEquals(next, AppPreferences.getInstance().getClassYear(activity))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The server ranks the user among those of that class year now: the only one of the seed's users.
        assertEquals(1, runBlocking { PrirovexV1ServiceCreator.getService(app).getUserRanking("daily", 0, 0, next, 0) }.data?.size)
    }

    @Test
    fun withoutTheServerTheYearIsNotKept() {
        // Nothing answers on port 1, so sending the year fails.
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val activity = pickSecondYear()

        assertFalse(activity.isFinishing)
        assertFalse(AppPreferences.getInstance().hasClassYear(activity))
        // The failed request shows this toast.
        assertEquals(activity.getString(R.string.select_class_year_error), ShadowToast.getTextOfLatestToast())
    }
}
