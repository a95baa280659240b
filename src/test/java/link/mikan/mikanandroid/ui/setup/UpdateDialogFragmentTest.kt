/*
 * Shows UpdateDialogFragment through its Builder inside a plain app activity, with two fixed
 * versions parsed from JSON. The emergency level is set on the builder independently of the levels
 * inside the versions. The first test checks the listed titles and messages and that cancelling
 * calls the listener once and dismisses. The second checks that a "high" level hides the cancel
 * button. Teardown clears WorkManager's delegate and static default instance.
 */
package link.mikan.mikanandroid.ui.setup

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.LicenseActivity
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update dialog (its opener, the older launcher, stays out; shown in an app activity) lists the new versions; a "middle" update can be put off, a "high" one can't. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogFragmentTest {
    @After
    fun resetWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Gson maps the snake_case keys onto Version. The list keeps the JSON order, so 5.1.0 is row 0
     * and 5.2.0 is row 1.
     */
    private val versions = Gson().fromJson(
        """[{"version":"5.1.0","update_message":"新しい問題集","created_at":"2024-06-01","emergency_level":"low"},
            {"version":"5.2.0","update_message":"不具合の修正","created_at":"2024-07-01","emergency_level":"middle"}]""",
        Array<Version>::class.java).toList()

    /**
     * Every call builds a fresh host activity, so the two tests share no dialog.
     */
    private fun show(level: String, onCancel: () -> Unit): android.app.Dialog {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        // The listener lambda wraps onCancel, so a test sees cancels through its own counter.
        UpdateDialogFragment.Builder().setVersions(versions).setEmergencyLevel(level).setCancelListener { onCancel() }
            .build().showDialog(activity.fragmentManager)
        // Executing pending transactions and then idling makes the dialog exist before
        // getLatestDialog is read.
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun listsTheVersionsAndCanBePutOff() {
        // A counter rather than a flag, so a listener fired twice fails the check for exactly 1.
        var cancelled = 0
        val dialog = show("middle") { cancelled++ }
        val list = dialog.findViewById<RecyclerView>(R.id.list_view)
        // The RecyclerView has no child rows until it is measured and laid out.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title_text_view).text.toString() }
        assertEquals(listOf("バージョン 5.1.0", "バージョン 5.2.0"), titles)
        // Child 1 is the 5.2.0 row, so its message must be that version's update_message.
        assertEquals("不具合の修正", list.getChildAt(1).findViewById<TextView>(R.id.message_text_view).text.toString())

        dialog.findViewById<View>(R.id.cancel_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cancelled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aHighUpdateCannotBePutOff() {
        val dialog = show("high") {}
        // With "high", the cancel button is GONE, so the update cannot be put off.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel_button).visibility)
    }
}
