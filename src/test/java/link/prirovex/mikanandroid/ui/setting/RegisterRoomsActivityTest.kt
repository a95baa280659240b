/*
 * Exercises the room registration screen against a backend server whose base URL the test puts
 * into the backend.url system property. register fills the three text fields, checks that the
 * register button enables only once the third is filled, taps it and polls until the activity
 * finishes or a toast appears. The two tests then read the result code, the latest toast and the
 * rooms saved in UserPreferences to tell a joined room from a rejected code.
 */
package link.prirovex.mikanandroid.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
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
import prefs.RoomEntry
import prefs.UserPreferences
import stubs.backend.BackendServer

/** The older room registration: a room code the server knows joins that room and closes; an unknown code stays with an error. */
@RunWith(RobolectricTestRunner::class)
class RegisterRoomsActivityTest {
    /**
     * Started with 0 as each test instance is created, so every test talks to its own server,
     * which stop shuts down.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Clearing the static default instance by reflection keeps the next test's application
        // from reusing this one's WorkManager.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun register(roomCode: String): RegisterRoomsActivity {
        val activity = Robolectric.buildActivity(RegisterRoomsActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), RegisterRoomsActivity::class.java)).setup().get()
        val register = activity.findViewById<android.view.View>(R.id.register_button)
        // The code under test is typed into room_name_edit_text; the two other fields get fixed
        // texts.
        activity.findViewById<EditText>(R.id.room_name_edit_text).setText(roomCode)
        activity.findViewById<EditText>(R.id.room_code_edit_text).setText("佐藤")
        // With two of the three fields filled the button is still disabled; filling the
        // description enables it.
        assertFalse(register.isEnabled)
        activity.findViewById<EditText>(R.id.room_description_edit_text).setText("花")
        assertTrue(register.isEnabled)
        register.performClick()
        // Waits up to 10 seconds, advancing the main looper 20 ms at a time, for either outcome: a
        // finishing activity or any toast; on timeout it returns anyway and the caller's
        // assertions fail.
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun aKnownCodeJoinsTheRoom() {
        val activity = register("1A")
        assertTrue(activity.isFinishing)
        // A known code finishes with RESULT_OK, a toast naming the joined room, and exactly one
        // stored RoomEntry with the id 11.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("1-Aに登録しました", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(RoomEntry(11)), UserPreferences.getInstance().getRooms(activity))
    }

    @Test
    fun anUnknownCodeStays() {
        val activity = register("ZZ")
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.error_toast_register_room), ShadowToast.getTextOfLatestToast())
        // An unknown code leaves the activity open with the register error toast and stores no
        // room.
        assertTrue(UserPreferences.getInstance().getRooms(activity).isEmpty())
    }
}
