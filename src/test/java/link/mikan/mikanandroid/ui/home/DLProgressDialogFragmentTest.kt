/*
 * Shows the download progress dialog in a plain activity and checks its title and rate before and
 * after one step. newInstance is given rank 3 and a total of 4, so one incrementProgress moves the
 * bar to 1 and the rate from 0％ to 25％ (1 of 4). The teardown resets WorkManager's static default
 * so the next test can set it up again.
 */
package link.mikan.mikanandroid.ui.home

import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.ui.LicenseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The download progress (its opener, the drawer's start screen, stays out; shown in an app activity) names the rank and counts the downloaded words up. */
@RunWith(RobolectricTestRunner::class)
class DLProgressDialogFragmentTest {
    @After
    fun resetWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun countsTheDownloadUp() {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        val dialog = DLProgressDialogFragment.newInstance(WordCategory("TOEIC"), 3, 4)
        // The dialog goes through the activity's framework fragmentManager; executing pending
        // transactions and idling the looper make its view exist before the assertions read it.
        dialog.show(activity.fragmentManager, "DLProgressDialogFragment")
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.view!!
        assertEquals("TOEIC: RANK3", view.findViewById<TextView>(R.id.title_text_view).text.toString())
        assertEquals("0％", view.findViewById<TextView>(R.id.finish_rate_text_view).text.toString())

        dialog.incrementProgress()
        assertEquals(1, view.findViewById<ProgressBar>(R.id.download_progress_bar).progress)
        assertEquals("25％", view.findViewById<TextView>(R.id.finish_rate_text_view).text.toString())
    }
}
