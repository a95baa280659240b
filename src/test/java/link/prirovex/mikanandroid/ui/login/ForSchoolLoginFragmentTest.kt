/*
 * Tests the school sign-in fragments inside LoginActivity against a stub backend started once for
 * the class, whose address is kept in baseUrl and the backend.url property. signedInBefore() posts
 * a sign-in straight to the stub, so the app's next sign-in for that student takes the returning
 * path with a confirmation dialog; the second case uses a fresh server with no such record. Each
 * case adds a fragment to the activity's content, drives its views, and waits with idleUntil for
 * the asynchronous result. After each case Firebase is signed out and WorkManager's static
 * instance is cleared.
 */
package link.prirovex.mikanandroid.ui.login

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.FirebaseAuth
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import link.prirovex.mikanandroid.R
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
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** The older school sign-in page, shown in the login activity it hands the account change to. */
@RunWith(RobolectricTestRunner::class)
class ForSchoolLoginFragmentTest {

    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun forgetAppState() {
        // Signing out keeps one case's account from being the current user in the next.
        FirebaseAuth.getInstance().signOut()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun idleUntil(done: () -> Boolean) {
        // At most 300 rounds of 20 ms looper time plus a 20 ms real sleep, about six seconds of
        // wall time; on timeout it just returns, and the following assertion reports the failure.
        for (i in 0 until 300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The student signed in on another device before: the server answers with a last sign-in. */
    private fun signedInBefore() {
        // A raw HTTP POST to the stub with the same code, identifier and password the cases later
        // type; the assertion on 200 makes sure the stub accepted it.
        val c = URL(baseUrl + "v1/school_users/sign_in").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"school_code":"SAKURA","user_identifier":"student1","password":"pass1"}""".toByteArray()) }
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    @Test
    fun aReturningStudentSignsInAfterConfirming() {
        signedInBefore()
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app, false)).setup()
        val fragment = ForSchoolLoginFragment()
        login.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val button = view.findViewById<Button>(R.id.login_button)
        val code = view.findViewById<EditText>(R.id.class_code_input_text)
        val id = view.findViewById<EditText>(R.id.id_input_text)
        val password = view.findViewById<EditText>(R.id.password_input_text)

        code.setText("SAKURA"); id.setText("student1"); password.setText("  ")
        assertFalse("blank after trimming is empty", button.isEnabled)

        // The visibility toggle turns the field into visible-password text, checked as the
        // combined input-type flags.
        view.findViewById<android.view.View>(R.id.password_visibility_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT, password.inputType)

        // Looked up in the fragment's own ViewModelStore, where a fragment-scoped instance is
        // shared with the fragment itself.
        val viewModel = ViewModelProvider(fragment)[ForSchoolLoginViewModel::class.java]
        password.setText("wrong")
        assertTrue(button.isEnabled)
        button.performClick()
        // A wrong password still emits loginDoneEvent, yet the activity keeps running, so the
        // event alone does not finish the sign-in.
        idleUntil { viewModel.loginDoneEvent.value != null }
        assertEquals(Unit, viewModel.loginDoneEvent.value)
        assertFalse(login.get().isFinishing)

        password.setText("pass1")
        button.performClick()
        // The right password for a student with an earlier sign-in brings up a dialog; its
        // positive button confirms the account change.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { login.get().isFinishing }
        assertTrue(login.get().isFinishing)
        // After confirming, the current Firebase user is a non-anonymous account.
        assertEquals(false, FirebaseAuth.getInstance().currentUser?.isAnonymous)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A first sign-in opens the class room page once: the sign-in page shown again (back from there) stays. */
    @Test
    fun aFirstSignInOpensTheClassRoomOnce() {
        // Its own stub with no sign-in recorded; the finally block stops it and points backend.url
        // back at the class's server for later cases.
        val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) } // no sign-in yet
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app, false)).setup()
            val fragment = ForSchoolLoginFragment()
            login.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            var opened = 0
            val view = fragment.requireView()
            // A NavController whose navigate(directions) only counts calls, so the class-room
            // navigation is seen without a navigation graph.
            Navigation.setViewNavController(view, object : NavController(app) { override fun navigate(directions: NavDirections) { opened++ } })
            view.findViewById<EditText>(R.id.class_code_input_text).setText("SAKURA")
            view.findViewById<EditText>(R.id.id_input_text).setText("student1")
            view.findViewById<EditText>(R.id.password_input_text).setText("pass1")
            view.findViewById<Button>(R.id.login_button).performClick()
            idleUntil { opened > 0 }
            // The class room page over it, then back: the sign-in page's view is made anew.
            login.get().supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            login.get().supportFragmentManager.beginTransaction().attach(fragment).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
            // Re-creating the view re-observes the fragment's state; the count staying at 1 means
            // the earlier navigation is not replayed.
            assertEquals(1, opened)
        } finally {
            server.stop()
            System.setProperty("backend.url", baseUrl)
        }
    }

    /** The class room page lists the signed-in student's school and room; its sign-out, confirmed, changes the account. */
    @Test
    fun theClassRoomPageListsTheRoomAndSignsOut() {
        signedInBefore()
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app, false)).setup()
        val fragment = ForSchoolClassRoomFragment()
        login.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.class_room_recycler_view)
        // Waits for more than one row, so the list is filled before it is measured.
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        // Specs of 0 are unspecified measure specs; the layout at 1000 by 2000 then makes the
        // adapter bind its rows as child views.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as android.widget.TextView).text.toString() }
        assertEquals(listOf("Sakura High School", "1-A", app.getString(R.string.logout_confirmation_dialog_positive_button)), rows)

        // The third row, labelled with the logout dialog's positive text, is the sign-out; its
        // dialog is confirmed on the next line.
        list.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { login.get().isFinishing }
        assertTrue(login.get().isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The graph's first page, in the login activity: its close button closes the sign-in. */
    @Test
    fun theStartPageClosesTheSignIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app, false)).setup()
        val fragment = link.mikan.mikanandroid.ui.login.ForSchoolStartFragment()
        login.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The close click finishes the activity at once, so no idling is needed before the check.
        fragment.requireView().findViewById<android.view.View>(R.id.close_button).performClick()
        assertTrue(login.get().isFinishing)
        login.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * Set in startBackend before any case runs; the second case restores backend.url from it.
         */
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startBackend() { baseUrl = BackendServer.start(0).baseUrl(); System.setProperty("backend.url", baseUrl) }

        @AfterClass @JvmStatic
        fun clearAddress() { System.clearProperty("backend.url") }
    }
}
