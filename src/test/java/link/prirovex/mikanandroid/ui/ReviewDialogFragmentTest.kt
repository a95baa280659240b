/*
 * Shows the review dialog through its builder over a license activity's platform fragment manager.
 * The helper then finds the dialog through Robolectric's latest-dialog record and clicks its
 * buttons, counting how often the listener runs. After each test, WorkManager's delegate and its
 * static default instance are cleared by reflection, so the next app start initializes it anew.
 */
package link.prirovex.mikanandroid.ui

import android.os.Looper
import android.widget.TextView
import link.mikan.mikanandroid.ui.LicenseActivity
import link.prirovex.mikanandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The review request dialog (opened by no built screen) shows its texts in an app activity; review calls its listener, close does not. */
@RunWith(RobolectricTestRunner::class)
class ReviewDialogFragmentTest {
    @org.junit.After
    fun resetWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun show(onReview: () -> Unit): android.app.Dialog {
        // The license activity serves only as a host with a platform fragment manager for
        // showReview().
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        ReviewDialogFragment.Builder().setTitle("レビューのお願い").setMessage("応援してください")
            .setListener { onReview() }.build().showReview(activity.fragmentManager)
        // executePendingTransactions() runs the add at once and idling lets the dialog show, so
        // getLatestDialog() returns this dialog rather than null or an earlier one.
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun reviewCallsTheListenerAndCloses() {
        var reviewed = 0
        val dialog = show { reviewed++ }
        assertEquals("レビューのお願い", dialog.findViewById<TextView>(R.id.title_text_view).text.toString())
        assertEquals("応援してください", dialog.findViewById<TextView>(R.id.message_text_view).text.toString())

        dialog.findViewById<android.view.View>(R.id.review_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One click must call the listener exactly once; the counter starts at 0 in each test.
        assertEquals(1, reviewed)
        // After idling, the review click has dismissed the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closeDoesNotReview() {
        var reviewed = 0
        val dialog = show { reviewed++ }
        dialog.findViewById<android.view.View>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The close button dismisses the dialog without calling the listener, so the counter stays
        // 0.
        assertEquals(0, reviewed)
        assertFalse(dialog.isShowing)
    }
}
