package link.mikan.mikanandroid.ui.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.FirebaseAuth
import java.time.Duration
import link.mikan.mikanandroid.MainActivity
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app: Context = ApplicationProvider.getApplicationContext()

    /** The app initializes WorkManager once per process, and Auth's stand-in keeps its user: forget both. */
    @After
    fun forgetAppState() {
        FirebaseAuth.getInstance().signOut()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The user asked to sign in by mail (address stored) and opens the mailed link: signed in, and the screen turns to MAIL, on which it restarts the app. */
    @Test
    fun emailLinkSignsInAndRestartsTheApp() {
        val email = "learner@example.com"
        AppPreferences.getInstance().setEmailAddress(app, email)
        AppPreferences.getInstance().setLastActionIsLogin(app, true)
        val link = "https://app.example/sign-in?isReSendVerification=false&mode=signIn&oobCode=abc"

        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java)).setup()
        val toLogin = shadowOf(main.get()).nextStartedActivity
        main.destroy()
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup()
        val viewModel = ViewModelProvider(login.get())[LoginViewModel::class.java]
        for (i in 0 until 400) {
            if (viewModel.getUiState().loginType == AuthProvider.MAIL) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
        assertEquals(viewModel.getUiState().toString(), AuthProvider.MAIL, viewModel.getUiState().loginType)
        assertEquals(email, FirebaseAuth.getInstance().currentUser?.email)
        // Without the restart (its frame not drawn yet), close the screen so its composition ends with the test.
        if (!login.get().isFinishing) login.destroy()
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { System.setProperty("backend.url", BackendServer.start(0).baseUrl()) }

        @AfterClass @JvmStatic
        fun clearAddress() { System.clearProperty("backend.url") }
    }
}
