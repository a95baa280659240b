/*
 * Drives the older learn settings screen under Robolectric against a local backend. Each test
 * stores the same settings, builds the screen from createIntent with a request code, drains the
 * main looper, and then checks the views or the store after clicks. The first test reads the
 * stored values back from the views, steps three of them, and follows a drawer entry back to the
 * opener. The second asks for a paid study mode without pro. Both tests destroy their controller
 * and idle the looper once more, so the teardown's posted work runs inside the test.
 */
package link.mikan.mikanandroid.ui.home

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.util.SettingsStore
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.subscribe.ProRecommendFragment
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
import stubs.backend.BackendServer

/**
 * The older learn settings, started by its builder's intent (createIntent with the opener's request code): it shows the
 * study settings the app keeps, a step saves at once, and a paid mode asked for without pro opens the pro recommendation.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyLearnSettingActivityTest {
    /**
     * One server serves the whole class. It starts before the first test and its address goes into
     * the backend.url system property; after the last test it is stopped and the property is
     * cleared.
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

    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * Clears WorkManager's delegate and, by reflection, its private static default instance, so
     * the next test's application does not find this test's WorkManager.
     */
    @After
    fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Gives every test the same starting point: nickname Hanako, daily goal 30, mode 3, volume 40,
     * the English-to-Japanese study mode and the red sheet on.
     */
    private fun storeSettings() {
        AppPreferences.getInstance().setNickname(app, "Hanako")
        AppPreferences.getInstance().setDailyGoal(app, 30)
        SettingsStore.setMode(app, 3)
        SettingsStore.setVolume(app, 40)
        SettingsStore.setStudyMode(app, "EnglishToJapanese")
        SettingsStore.setRedSheetEnabled(app, true)
    }

    @Test
    fun showsTheStoredSettingsAndSavesAStep() {
        storeSettings()
        val controller = Robolectric.buildActivity(LegacyLearnSettingActivity::class.java,
            LegacyLearnSettingActivity.createIntent(app, 1)).setup()
        // setup() takes the lifecycle to resumed, and idling runs what the screen posted while
        // starting, so the views hold the stored values before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        // Stored mode 3 shows as the card option selected and the test option not selected.
        assertTrue(activity.findViewById<TextView>(R.id.card_on_text_view).isSelected)
        assertFalse(activity.findViewById<TextView>(R.id.test_on_text_view).isSelected)
        assertEquals("40", activity.findViewById<TextView>(R.id.word_count_text_view).text.toString())
        assertEquals("30", activity.findViewById<TextView>(R.id.daily_goal_word_count_text_view).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.english_to_japanese_text_view).isSelected)
        assertTrue(activity.findViewById<SwitchCompat>(R.id.switch_red_sheet).isChecked)
        assertEquals(View.GONE, activity.findViewById<ImageButton>(R.id.button_post_record_study_plus).visibility)
        // The header appends さん to the stored nickname Hanako.
        assertEquals("Hanakoさん", activity.findViewById<TextView>(R.id.nav_header_text_view).text.toString())

        // ButterKnife's click listeners take one click a frame: the looper runs between taps
        for (id in listOf(R.id.button_plus, R.id.test_on_text_view, R.id.button_daily_minus)) {
            activity.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Volume 40 plus one step gives 50, both on screen and in the store. Choosing the test
        // option stores mode 2, and daily goal 30 minus one step gives 20. Each step is saved with
        // no confirm action.
        assertEquals("50", activity.findViewById<TextView>(R.id.word_count_text_view).text.toString())
        assertEquals(50, SettingsStore.getVolume(app))
        assertEquals(2, SettingsStore.getMode(app))
        assertEquals(20, AppPreferences.getInstance().getDailyGoal(app))

        // opened from the other screen (request code 1): a drawer entry hands its id back
        activity.findViewById<ListView>(R.id.nav_menu_items).performItemClick(null, 0, 0)
        // Position 0 is the clicked entry. The screen must finish with RESULT_OK and R.id.nav_main
        // under key_select_drawer; getIntExtra's default of 0 makes a missing extra fail the
        // comparison.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(R.id.nav_main, shadowOf(activity).resultIntent.getIntExtra("key_select_drawer", 0))
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPaidModeWithoutProOpensTheRecommendationAndKeepsTheStoredMode() {
        storeSettings()
        // Request code 2 here; this test only checks the study mode choice.
        val controller = Robolectric.buildActivity(LegacyLearnSettingActivity::class.java,
            LegacyLearnSettingActivity.createIntent(app, 2)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        activity.findViewById<View>(R.id.japanese_to_english_text_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The pro recommendation is added under the tag pro_recommend_fragment instead of the mode
        // being applied, so the stored study mode is still EnglishToJapanese.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("pro_recommend_fragment") is ProRecommendFragment)
        assertEquals("EnglishToJapanese", SettingsStore.getStudyMode(app))
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
