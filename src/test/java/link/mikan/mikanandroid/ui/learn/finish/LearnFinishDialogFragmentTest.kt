/*
 * Drives the learn finish dialog inside a Robolectric activity. show builds the fragment with
 * fixed results and a listener that records each choice, shows it, runs the fragment transaction
 * and the main looper, and returns the latest dialog. Each listener callback appends one word to
 * chosen, so a test checks the dialog's choice by reading that list. The second test first stores
 * a sign-in token and one own word in Realm; the start button then leads to an alert instead of a
 * listener call. Teardown finishes the activity and clears WorkManager's process-wide instance.
 */
package link.mikan.mikanandroid.ui.learn.finish

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import database.UserGeneratedRank
import io.realm.Realm
import link.mikan.mikanandroid.R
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
import java.time.Duration

/** The card learning's finish dialog (its opener, the older learn screen, stays out; shown in an app activity): the session's results, the test to start; the own-words offer asks a free user to see Pro first. */
@RunWith(RobolectricTestRunner::class)
class LearnFinishDialogFragmentTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity, already
     * taken through create, start and resume.
     */
    private val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
    /**
     * Holds the listener calls in call order. An empty list means no choice reached the listener.
     */
    private val chosen = mutableListOf<String>()

    @After
    fun finish() {
        activity.finish()
        // Runs whatever finishing posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        // Clears the private static default instance by reflection, so the next test's app
        // initializes WorkManager again instead of finding this one.
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun show(proOfferEnabled: Boolean): android.app.Dialog {
        LearnFinishDialogFragment().apply {
            // The values are positional. The asserted 2 on the start button and 12 in the
            // total-learned text match the first and third values. The last argument turns the Pro
            // offer on or off.
            setLearnResult(2, 0, 12, 10, 20, 30, 14, 65.0, proOfferEnabled)
            setListener(object : LearnFinishDialogFragment.LearnFinishListener {
                override fun onStartTest() { chosen += "test" }
                override fun onLearnAgain() { chosen += "again" }
                override fun onHome() { chosen += "home" }
            })
        }.show(activity.supportFragmentManager, "tag_learn_finish_dialog")
        // show only commits the transaction. Executing pending transactions makes the dialog exist
        // before the looper is idled.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        // This is the last dialog Robolectric saw shown, and nothing else is shown between the
        // show call and this line.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun showsTheSessionsResultsAndStartsTheTest() {
        val dialog = show(proOfferEnabled = false)
        val startTest = dialog.findViewById<Button>(R.id.button_start_test)
        assertEquals("テストを始める（2語）", startTest.text.toString())
        // With these results the learn-again button is disabled.
        assertFalse(dialog.findViewById<Button>(R.id.button_learn_again).isEnabled)
        assertTrue(dialog.findViewById<TextView>(R.id.total_learned_text_view).text.contains("12"))

        startTest.performClick()
        // Advances the main looper clock by 500 ms, so work that the click posted with a delay up
        // to that long runs before chosen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("test"), chosen)
    }

    @Test
    fun aSignedInFreeUserWithOwnWordsIsAskedToSeeProInsteadOfTheTest() {
        // Stores a token under auth_token, so the user counts as signed in. commit writes
        // synchronously, so the value is there before the dialog opens.
        activity.getSharedPreferences("app_preferences", 0).edit().putString("auth_token", "token").commit()
        val realm = Realm.getDefaultInstance()
        // One word in a user rank makes the own-words case hold.
        UserGeneratedRank.insert(realm, "rank 1", "apple", "りんご", 0, activity)
        try {
            show(proOfferEnabled = true).findViewById<Button>(R.id.button_start_test).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        } finally {
            // This line sits in finally, so the rank's words are emptied whether or not showing or
            // clicking throws.
            UserGeneratedRank.find(realm, "rank 1").words.clear()
        }

        // No listener call was made, and an AlertDialog is the latest dialog: the offer took the
        // place of the test start.
        assertEquals(emptyList<String>(), chosen)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }
}
