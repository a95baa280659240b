/*
 * Tests the sync screen against a local BackendServer started once for the class. It stores user
 * id 1 with a placeholder nickname and starts the screen through createIntent. It checks that the
 * contact id shown is the Firebase user's uid or the failure text. Once the account has come from
 * the server, the screen starts HomeActivity and the stored nickname is replaced with the
 * server's.
 */
package link.prirovex.mikanandroid.ui.sync

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.FirebaseAuth
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.R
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

/** The sync screen, started by its createIntent: it shows the user's contact id, brings the account from the backend stand-in and goes home. */
@RunWith(RobolectricTestRunner::class)
class SyncActivityTest {
    /**
     * Shared by the class's tests; its URL goes out as the backend.url property until stop clears
     * it.
     */
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("backend.url")
        }
    }

    @After
    fun forgetWorkManager() {
        // Resets WorkManager's static delegate and private default instance, so the next test
        // builds its own.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTheContactIdSyncsTheAccountAndGoesHome() {
        val app: Context = ApplicationProvider.getApplicationContext()
        AppPreferences.getInstance().setUserId(app, 1)
        // A placeholder nickname; the check for "Tester" later shows the server's account
        // overwrote it.
        AppPreferences.getInstance().setNickname(app, "before sync")
        val controller = Robolectric.buildActivity(SyncActivity::class.java, SyncActivity.createIntent(app)).setup()
        val activity = controller.get()
        // Runs what onCreate posted, so the contact id text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // With no signed-in Firebase user, the expected text is the failure string instead of a
        // uid.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: app.getString(R.string.inquiry_clipboard_firebase_uid_failed_text)
        assertEquals(uid, activity.findViewById<TextView>(R.id.contact_id_text).text.toString())

        // Polls for up to 10 s, 50 ms at a time, for the start intent that follows the sync.
        var next = shadowOf(activity).nextStartedActivity
        val deadline = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // The nickname was read back from storage, so this shows the synced account was saved.
        assertEquals("Tester", AppPreferences.getInstance().getNickname(app))
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
