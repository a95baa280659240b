package link.mikan.mikanandroid.ui.setting

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** School registration as the settings and my page open it: prefecture, city, then a school from the server, kept in the settings. */
@RunWith(RobolectricTestRunner::class)
class SelectPrefectureActivityTest {
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        // The school list's service is made once per process, on the address of its time: forget it.
        PythonPrirovexServiceCreator::class.java.getDeclaredField("prirovexService").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    /** Taps the row of the list that shows [text] and returns the screen it starts. */
    private fun tap(activity: Activity, list: RecyclerView, text: String): android.content.Intent {
        val rows = (0 until list.adapter!!.itemCount)
        val position = rows.first { list.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.messageText)?.text == text }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivityForResult?.intent ?: android.content.Intent()
    }

    /** Prefecture and city, as the user picks them from [start]; returns the city's school screen. */
    private fun openChiyodasSchools(start: android.content.Intent): SelectSchoolActivity {
        val prefectures = Robolectric.buildActivity(SelectPrefectureActivity::class.java, start).setup().get()
        val cityIntent = tap(prefectures, prefectures.listView, "東京都")
        val cities = Robolectric.buildActivity(SelectCityActivity::class.java, cityIntent).setup().get()
        val schoolIntent = tap(cities, cities.listView, "千代田区")
        // A school registered closes the city list too.
        shadowOf(cities).receiveResult(schoolIntent, Activity.RESULT_OK, null)
        assertTrue(cities.isFinishing)
        return Robolectric.buildActivity(SelectSchoolActivity::class.java, schoolIntent).setup().get()
    }

    @Test
    fun theSchoolPickedInItsCityIsRegistered() {
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        // The settings' school entry opens the prefecture list.
        val settings = Robolectric.buildActivity(SettingPreferencesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingPreferencesFragment)
            .findPreference<Preference>(settings.getString(R.string.key_preference_school))!!.performClick()
        val schools = openChiyodasSchools(shadowOf(settings).nextStartedActivity)
        waitFor { schools.listView.childCount > 0 }
        schools.listView.getChildAt(0).also {
            assertEquals("Sakura High School", it.findViewById<TextView>(R.id.messageText).text.toString())
        }.performClick()
        waitFor { schools.isFinishing }

        assertTrue(schools.isFinishing)
        assertEquals(1, AppPreferences.getInstance().getSchoolId(schools))
        // Kept under the school name, as the setup keeps it: the prefecture, which titles the ranking's prefecture page.
        assertEquals("東京都", AppPreferences.getInstance().getSchoolName(schools))
        // The server counts the user among the school's students: its classmates are Sakura's, not Minato's.
        val classmates = runBlocking { PrirovexV1ServiceCreator.getService(schools.application).getUserRanking("daily", 0, 0, 0, 1) }
            .data.orEmpty().map { it.user?.name }
        assertTrue(classmates.contains("Riku") && !classmates.contains("Mei"))
    }

    @Test
    fun withoutTheServerNoSchoolIsListedAndNoneKept() {
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val schools = openChiyodasSchools(SelectPrefectureActivity.createIntent(ApplicationProvider.getApplicationContext()))
        waitFor { ShadowToast.getLatestToast() != null }

        assertEquals(schools.getString(R.string.select_school_error), ShadowToast.getTextOfLatestToast())
        assertEquals(0, AppPreferences.getInstance().getSchoolId(schools))
    }
}
