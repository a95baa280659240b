/*
 * Shows the forced update request on a plain app activity and checks three behaviours. It has no
 * close button, a back press keeps it open and only shows a toast, and its update button starts a
 * view intent aimed at the Play Store package.
 */
package link.mikan.mikanandroid.ui.setup

import android.content.Intent
import android.os.Looper
import android.view.View
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.LicenseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The forced update request (shown by no built screen, so in an app activity): no close, back only tells to update, the button opens the store. */
@RunWith(RobolectricTestRunner::class)
class RequestUpdateDialogFragmentTest {
    @After
    fun resetWorkManager() {
        // WorkManager's delegate and static default instance are cleared after each test, so the
        // next test can initialize WorkManager afresh.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun backStaysAndUpdateOpensTheStore() {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        // show only queues a transaction. Executing pending transactions, then idling the looper,
        // makes the dialog exist before getLatestDialog is read.
        RequestUpdateDialogFragment().show(activity.fragmentManager, null)
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.close_button).visibility)

        // Back is called on the dialog itself, so a dialog that ignored back would stay showing
        // and would also have to raise the toast for both assertions to pass.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.toast_text_request_update_back_button), ShadowToast.getTextOfLatestToast())

        dialog.findViewById<View>(R.id.update_button).performClick()
        // The store is reached through a started intent, so the test reads the next started
        // activity instead of anything visible on screen.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The intent's package pins the Play Store app.
        assertEquals("com.android.vending", store.`package`)
    }
}
