/*
 * Tests the confirm fragment while it is hosted in a real LoginActivity. open stores a nickname,
 * starts the activity, and waits until the activity's LoginViewModel has account info. It then
 * adds the fragment with the token as its navigation argument. confirmLogin taps the login button
 * and then the positive button of the alert that follows. Both tests poll with idleUntil for the
 * outcome: either the activity finishes with a non-anonymous user, or the view model's
 * loginFailure gets a value. backend.url points at a local BackendServer for the whole class, and
 * each test ends with a sign-out and a reset of WorkManager.
 */
package link.mikan.mikanandroid.ui.login

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.FirebaseAuth
import java.time.Duration
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** The older confirm page, shown in the LoginActivity it hands the sign-in to: the account, then the sign-in with the token. */
@RunWith(RobolectricTestRunner::class)
class LoginConfirmFragmentTest {

    /**
     * Preferences and the activity intent are built from this application context.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun forgetAppState() {
        // Signing out keeps one test's user from being currentUser in the next test.
        FirebaseAuth.getInstance().signOut()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls at most 300 rounds. Each round advances the main looper by 20 ms and sleeps 20 ms of
     * real time, so background work can post back. The method returns as soon as done holds.
     * Otherwise it returns after the last round, at least 6 s of real sleep, and leaves the
     * caller's assertion to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun open(token: String): Pair<ActivityController<LoginActivity>, LoginConfirmFragment> {
        AppPreferences.getInstance().setNickname(app, "Hanako")
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app, false)).setup()
        val viewModel = ViewModelProvider(login.get())[LoginViewModel::class.java]
        // Blocks until the account load has filled in study days, so the fragment's study-days
        // text is checked against loaded data.
        idleUntil { viewModel.accountInfo.value.studyDays.isNotEmpty() }
        // The bundle comes from the generated navigation Args class, in the same shape that
        // navigation would pass.
        val fragment = LoginConfirmFragment().apply { arguments = LoginConfirmFragmentArgs(token).toBundle() }
        // commitNow attaches the fragment synchronously, so requireView works as soon as open
        // returns.
        login.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return login to fragment
    }

    private fun confirmLogin(fragment: LoginConfirmFragment) {
        fragment.requireView().findViewById<android.view.View>(R.id.login_button).performClick()
        // Lets the click show its confirmation dialog before its positive button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun showsTheAccountAndSignsInWithTheToken() {
        val (login, fragment) = open("school-custom-token")
        val view = fragment.requireView()
        assertEquals("Hanako", view.findViewById<TextView>(R.id.nickname_text).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.study_days_text).text.endsWith("日"))

        confirmLogin(fragment)
        // Finishing the activity marks a successful sign-in. After that the current user must not
        // be anonymous.
        idleUntil { login.get().isFinishing }
        assertTrue(login.get().isFinishing)
        assertEquals(false, FirebaseAuth.getInstance().currentUser?.isAnonymous)
        // Runs the work that finishing left on the looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEmptyTokenFailsAndTheScreenStays() {
        // An empty token makes the sign-in fail.
        val (login, fragment) = open("")
        val viewModel = ViewModelProvider(login.get())[LoginViewModel::class.java]
        confirmLogin(fragment)
        idleUntil { viewModel.loginFailure.value != null }
        // loginFailure holds Unit once the failure has been reported.
        assertEquals(Unit, viewModel.loginFailure.value)
        assertFalse(login.get().isFinishing)
        // Nothing finished the activity, so the test destroys it itself.
        login.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * Sets backend.url once, before any activity of the class reads it.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { System.setProperty("backend.url", BackendServer.start(0).baseUrl()) }

        /**
         * Removes the property so other test classes start without it.
         */
        @AfterClass @JvmStatic
        fun clearAddress() { System.clearProperty("backend.url") }
    }
}
