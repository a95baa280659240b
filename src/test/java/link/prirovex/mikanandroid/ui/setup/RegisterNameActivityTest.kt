/*
 * Tests the name registration screen against a local BackendServer that each test instance starts
 * for itself. With user id 1 stored, it checks two things: an empty name only sets an error on the
 * field, and a filled-in name closes the screen and is stored on the device. It then reads the
 * same user back over HTTP, which shows the name reached the server.
 */
package link.prirovex.mikanandroid.ui.setup

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The older setup's name registration: a blank name is refused; a name goes to the server and the app's preferences and the screen closes. */
@RunWith(RobolectricTestRunner::class)
class RegisterNameActivityTest {
    /**
     * Started when the test instance is made; JUnit makes one instance per test, so every test
     * gets its own server.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        // Idles first so main-thread work still pending runs while the server is up; then the
        // server stops and WorkManager's static instance is reset.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun registersTheNameOnTheServer() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // User 1 is the account whose server record is read back at the end.
        AppPreferences.getInstance().setUserId(app, 1)
        val controller = Robolectric.buildActivity(RegisterNameActivity::class.java, Intent(app, RegisterNameActivity::class.java)).setup()
        val activity = controller.get()
        assertEquals("名前を登録しよう", activity.findViewById<TextView>(R.id.title_text_view).text.toString())
        val input = activity.findViewById<EditText>(R.id.name_edit_text)
        val register = activity.findViewById<android.view.View>(R.id.register_button)

        // With the field empty the click only sets an error; the screen stays open.
        register.performClick()
        assertEquals("名前を入力してください", input.error.toString())
        assertFalse(activity.isFinishing)

        input.setText("ミカン")
        register.performClick()
        // Waits up to 10 s for the request to finish. idleFor advances the main looper's clock by
        // 20 ms each round, so delayed posts also run.
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        assertEquals("ミカン", AppPreferences.getInstance().getNickname(activity))
        // A separate OkHttp call reads user 1 straight from the server. On failure the body is
        // shown as the assertion message.
        val served = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "v1/users/1").build()).execute().use { it.body!!.string() }
        assertTrue(served, served.contains("ミカン"))
        controller.pause().stop().destroy()
    }
}
