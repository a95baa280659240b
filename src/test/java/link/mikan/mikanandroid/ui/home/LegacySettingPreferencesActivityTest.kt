/*
 * Builds the older settings screen from a plain explicit intent with a nickname stored. It checks
 * that the settings fragment fills the container and that the header and title are set, then picks
 * the first drawer entry and reads the result the screen finishes with. A class-wide local backend
 * and a WorkManager reset after each test surround the run.
 */
package link.mikan.mikanandroid.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.setting.SettingPreferencesFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The older settings screen, started by its explicit intent: the settings page under the drawer with the user's name; a drawer entry goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
class LegacySettingPreferencesActivityTest {
    /**
     * Started once for the class and stopped after its last test; its address sits in the
     * backend.url property in between.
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

    /**
     * Resets WorkManager's delegate and its private static default instance through reflection, so
     * no instance carries over to the next test.
     */
    @After
    fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTheSettingsUnderTheDrawerAndHandsTheChosenEntryBack() {
        val app: Context = ApplicationProvider.getApplicationContext()
        AppPreferences.getInstance().setNickname(app, "Hanako")
        val controller = Robolectric.buildActivity(LegacySettingPreferencesActivity::class.java,
            Intent(app, LegacySettingPreferencesActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        // SettingPreferencesFragment sits in fragment_container, the header shows the nickname
        // followed by さん, and the action bar title is 設定.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingPreferencesFragment)
        assertEquals("Hanakoさん", activity.findViewById<TextView>(R.id.nav_header_text_view).text.toString())
        assertEquals("設定", activity.supportActionBar!!.title)

        val menu = activity.findViewById<ListView>(R.id.nav_menu_items)
        // Position 0 of the drawer list is clicked without a view. The screen must finish with
        // RESULT_OK and R.id.nav_main under key_select_drawer, where a missing extra would read as
        // 0 and fail.
        menu.performItemClick(null, 0, 0)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(R.id.nav_main, shadowOf(activity).resultIntent.getIntExtra("key_select_drawer", 0))
        // Destroying and then idling lets the teardown's posted work run before the test ends.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
