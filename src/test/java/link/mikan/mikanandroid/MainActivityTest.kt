package link.mikan.mikanandroid

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivity
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun launch(intent: Intent): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The user lookup runs on Dispatchers.IO: idle the main looper until the next screen is started (5 s at most). */
    private fun awaitNext(activity: MainActivity): Intent? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The app initializes WorkManager once per process; each test starts the app again. */
    @After
    fun forgetWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun newUserIsSentToTermsOrSetup() {
        val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val next = awaitNext(activity)!!.component!!.className
        assertTrue(next, next == AgreeTermsOfServiceActivity::class.java.name || next == SetupUserActivity::class.java.name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emailLinkIsHandedToLogin() {
        val link = "https://mikan.example/auth?mode=verifyAndChangeEmail&oobCode=1"
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals(link, next.getStringExtra("key_mail_link"))
    }

    @Test
    fun errorShowsRetryThatAsksAgain() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        compose.onNodeWithText(app.getString(R.string.main_error_message)).assertExists()
        assertNull(shadowOf(activity).nextStartedActivity)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        compose.onNodeWithText(app.getString(R.string.titled_item_button)).performScrollTo().performClick()
        assertTrue(awaitNext(activity) != null)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            System.setProperty("backend.url", BackendServer.start(0).baseUrl())
        }
    }
}
