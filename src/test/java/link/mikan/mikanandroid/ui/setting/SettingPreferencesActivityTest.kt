/*
 * Checks the settings screen against one BackendServer shared by every test in the class. It is
 * started in @BeforeClass and stopped in @AfterClass, with its address given to the app through
 * backend.url. openSettings builds SettingPreferencesActivity, drains the main looper so the
 * fragment is added, and returns the SettingPreferencesFragment in fragment_container. The tests
 * click preferences or buttons, then read AppPreferences, the screen, or the intents that were
 * started. WorkManager's statics are dropped after each test.
 */
package link.mikan.mikanandroid.ui.setting

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The settings screen, in the app started from its manifest: a switch changed there is kept; its learning entry opens the learn settings. */
@RunWith(RobolectricTestRunner::class)
class SettingPreferencesActivityTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    /**
     * Built once per test instance and used to read preference keys and settings.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** The app initializes WorkManager once per process: forget both instances, so the next app starts its own. */
    @After
    fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openSettings(): SettingPreferencesFragment {
        val activity = Robolectric.buildActivity(SettingPreferencesActivity::class.java).setup().get()
        // The fragment is added through a posted transaction, so the looper must run before it can
        // be found.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingPreferencesFragment
    }

    @Test
    fun switchTurnedOffStaysOffWhenSettingsOpenAgain() {
        val key = app.getString(R.string.key_download_home_study_video)
        val download = openSettings().findPreference<SwitchPreference>(key)!!
        // A fresh app starts with this switch on.
        assertTrue(download.isChecked)

        // The click turns the switch off and stores the new value.
        download.performClick()

        // A second, new screen reads the stored value, not the first fragment's state.
        assertFalse(openSettings().findPreference<SwitchPreference>(key)!!.isChecked)
    }

    @Test
    fun theLearnSettingsKeepTheDailyGoalAndRefuseOneUnderTen() {
        val settings = openSettings()
        settings.findPreference<Preference>(app.getString(R.string.key_preference_learning))!!.performClick()
        // The learning preference starts LearnSettingActivity, which is built from that intent.
        val learn = Robolectric.buildActivity(LearnSettingActivity::class.java, shadowOf(settings.requireActivity()).nextStartedActivity).setup().get()
        val goal = AppPreferences.instance.getDailyGoal(app)

        // editButton raises the goal by 10 and email_text shows the new value.
        learn.findViewById<View>(R.id.editButton).performClick()
        assertEquals(goal + 10, AppPreferences.instance.getDailyGoal(app))
        assertEquals("${goal + 10}", learn.findViewById<TextView>(R.id.email_text).text.toString())

        // Ten is the least: lowering it from there keeps ten.
        repeat(goal / 10 + 1) { learn.findViewById<View>(R.id.backButton).performClick() }
        // For example, a goal of 20 becomes 30 after the edit; 20 / 10 + 1 = 3 back taps go 30,
        // 20, 10, and the last tap keeps it at 10.
        assertEquals(10, AppPreferences.instance.getDailyGoal(app))
    }

    @Test
    fun theRowsAreStillThereAndOpenTheirScreensAfterTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(SettingPreferencesActivity::class.java).setup()
        // Destroys and rebuilds the activity, so the fragment below is the restored one.
        controller.recreate()
        // Lets the restored fragment finish its setup before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingPreferencesFragment

        val nickname = settings.findPreference<Preference>(app.getString(R.string.key_preference_nickname))
        assertNotNull("the nickname row after the recreation", nickname)
        nickname!!.performClick()
        // The nickname row, after recreation, still starts the nickname edit screen.
        assertEquals(NicknameEditActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity?.component?.className)
    }
}
