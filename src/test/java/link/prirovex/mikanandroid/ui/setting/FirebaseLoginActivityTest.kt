/*
 * Drives the e-mail sign-in screen through its views: signIn taps the e-mail button twice, filling
 * the fields in between, then runs the main looper so posted work finishes before the checks.
 * Results are read from FirebaseAuth's current user, the activity's finishing flag, the latest
 * toast and the next started activity. Each test signs out afterwards and clears WorkManager's
 * static state, so neither a signed-in user nor a WorkManager instance carries over to the next
 * test.
 */
package link.prirovex.mikanandroid.ui.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import link.prirovex.mikanandroid.R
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

/** The older e-mail sign-in: the first tap shows the fields, the second signs in and closes; empty fields stay; the other way opens the login screen. */
@RunWith(RobolectricTestRunner::class)
class FirebaseLoginActivityTest {
    @After
    fun reset() {
        FirebaseAuth.getInstance().signOut()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun start() = Robolectric.buildActivity(FirebaseLoginActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), FirebaseLoginActivity::class.java)).setup().get()

    /**
     * The first tap has to reveal the input fields, checked by the e-mail field turning VISIBLE;
     * only the second tap submits what was typed.
     */
    private fun signIn(activity: FirebaseLoginActivity, email: String, password: String) {
        activity.findViewById<View>(R.id.email_login_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.email_input).visibility)
        activity.findViewById<EditText>(R.id.email_input).setText(email)
        activity.findViewById<EditText>(R.id.password_input).setText(password)
        activity.findViewById<View>(R.id.email_login_button).performClick()
        // Idling the main looper runs whatever the submit posted, so the assertions see the
        // finished state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signsInWithEmailAndCloses() {
        val activity = start()
        // A filled e-mail and password leave FirebaseAuth with a current user of that address and
        // finish the activity.
        signIn(activity, "student@example.com", "secret1")
        assertEquals("student@example.com", FirebaseAuth.getInstance().currentUser?.email)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyFieldsDoNotSignIn() {
        val activity = start()
        // An empty password alone stops the submit: the activity stays open and the empty-field
        // toast is shown instead.
        signIn(activity, "student@example.com", "")
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.firebase_login_empty), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOtherWayOpensTheLoginScreen() {
        val activity = start()
        activity.findViewById<View>(R.id.alternative_login_button).performClick()
        // The target is compared by class name as a string, in the link.mikan package rather than
        // this test's package.
        assertEquals("link.mikan.mikanandroid.ui.login.LoginActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }
}
