/*
 * Stores three card records on the device, starts the home activity, writes the longest correct
 * streak to the default shared preferences, and adds the achievement list fragment over the
 * content view with commitNow. After a forced measure and layout, the list's six cards are read as
 * title and count pairs. The activity controller is built per test object and torn down together
 * with the server after each test.
 */
package link.mikan.mikanandroid.ui.home.menus.achievement

import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import java.util.Date
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The drawer's achievement list (its drawer home is not built here), shown by a fragment transaction in the app's home activity over the device's card records. */
@RunWith(RobolectricTestRunner::class)
class AchievementListFragmentTest {
    /**
     * Each test object starts its own server and puts its address in backend.url before the
     * activity is built.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The controller is set up inside the test, so pause, stop and destroy take its lifecycle
        // down. Idling then drains what the teardown posted before the server stops.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theCardsCountTheDevicesRecords() {
        val day = 24 * 60 * 60 * 1000L
        // The records are stored before setup, so they already exist when the screen first reads
        // them.
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(SwipeCardRecord("w1", 1, 3, Date(0), 600))
            realm.copyToRealm(SwipeCardRecord("w2", 0, 2, Date(day), 300))
            // The dates are 0, one day, and one day plus one minute; the screen counts these as 2
            // days of study.
            realm.copyToRealm(SwipeCardRecord("w3", 2, 1, Date(day + 60_000), 300))
        }
        val activity = home.setup().get()
        // The streak is written after setup but before the fragment is added, and it shows as 12問.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("continuous_correct_max_count", 12).apply()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AchievementListFragment(), "achievements").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.achievement_list_view)
        list.measure(0, 0)
        // Without a measure and layout pass the RecyclerView adds no children. A height of 4000 is
        // enough for all six cards to become children.
        list.layout(0, 0, 1080, 4000)
        val cards = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(6, cards.size)
        fun text(card: android.view.View, id: Int) = card.findViewById<TextView>(id).text.toString()
        // The last record values 600, 300 and 300 add up to 1200, shown as 20分, that is 1200 / 60.
        assertEquals(listOf("学習中の単語" to "1語", "覚えた単語" to "2語", "最大連続正解" to "12問", "学習時間" to "20分", "めくったカード" to "9回", "学習日数" to "2日"),
            cards.map { text(it, R.id.achievement_card_title) to text(it, R.id.achievement_card_count) })
        // 12 in a row fills one step of 10 and 2 of the next
        assertEquals(2, cards[2].findViewById<ProgressBar>(R.id.achievement_progress_bar).progress)
    }
}
