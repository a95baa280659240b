/*
 * Shows the relearn choice dialog inside a freshly built license activity, with a stored
 * subscription status and a summary of 12 certain and 3 uncertain words. The dialog is then found
 * through Robolectric's latest-dialog record. A listener records each callback's name in a list,
 * so a click can be checked by the single entry it adds. The stored plan decides whether the
 * today's-words button is on.
 */
package link.mikan.mikanandroid.ui.home

import android.os.Looper
import android.widget.Button
import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.repository.PurchaseRepository.WordUtils.RelearnSummary
import link.mikan.mikanandroid.ui.LicenseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The relearn choice (its opener, the drawer's start screen, stays out; shown in an app activity): a button per word group with its count, empty groups off; today's words stay on for a free plan. */
@RunWith(RobolectricTestRunner::class)
class RelearnChoiceDialogFragmentTest {
    /**
     * Clears WorkManager's delegate and static default instance through reflection, so the next
     * test starts without this one's instance.
     */
    @After
    fun resetWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Names of the listener callbacks called, in order. JUnit makes a new test object for each
     * test, so the list starts empty every time.
     */
    private val chosen = mutableListOf<String>()

    private fun show(status: SubscriptionStatus): android.app.Dialog {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        // The status is stored before the dialog is built, so the dialog sees the plan this test
        // chose.
        AppPreferences.getInstance().setSubscriptionStatus(activity, status)
        val summary = RelearnSummary().apply { certainCount = 12; uncertainCount = 3 }
        RelearnChoiceDialogFragment.RelearnChoiceDialogFragmentBuilder().setSummary(summary).setListener(object : RelearnChoiceDialogFragment.RelearnChoiceListener {
            override fun onTodayLearned() { chosen += "today" }
            override fun onPerfect() { chosen += "perfect" }
            override fun onCertain() { chosen += "certain" }
            override fun onUncertain() { chosen += "uncertain" }
            override fun onUnarchived() { chosen += "unarchived" }
        }).build().showDialog(activity.supportFragmentManager)
        // Running pending transactions and idling the looper puts the dialog on screen before
        // ShadowDialog is asked for the latest one.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun showsTheGroupsAndRelearnsTheChosenOne() {
        val dialog = show(SubscriptionStatus.free)
        val certain = dialog.findViewById<Button>(R.id.certain_button)
        // The certain count 12 from the summary appears in brackets after the group's label.
        assertEquals("覚えた単語 (12)", certain.text.toString())
        // The perfect count is never set in the summary, and its button is off. The free plan
        // leaves the today's-words button on.
        assertFalse(dialog.findViewById<Button>(R.id.perfect_button).isEnabled)
        assertTrue(dialog.findViewById<Button>(R.id.today_learned_button).isEnabled)

        certain.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One click calls onCertain exactly once and dismisses the dialog.
        assertEquals(listOf("certain"), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun forAProPlanNoWordsOfTodayIsOff() {
        // Same summary with pro status: here the today's-words button is off.
        val dialog = show(SubscriptionStatus.pro)
        assertFalse(dialog.findViewById<Button>(R.id.today_learned_button).isEnabled)
    }
}
