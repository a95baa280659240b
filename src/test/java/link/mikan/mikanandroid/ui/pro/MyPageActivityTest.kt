/*
 * Stores a nickname and three SwipeCardRecord rows in the default Realm, starts MyPageActivity
 * through its createIntent, and reads the day summary and the drawer header. It then clicks drawer
 * entries. The entry for this page leaves the activity open. Another entry finishes it with
 * RESULT_OK, and the result intent carries that entry's id under key_select_drawer.
 */
package link.mikan.mikanandroid.ui.pro

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The drawer-era my page, started by its createIntent: today's figures from the device's card records, under the drawer. */
@RunWith(RobolectricTestRunner::class)
class MyPageActivityTest {
    @After
    fun forgetWorkManager() {
        // Resets WorkManager after each test so the next test's app initializes its own instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTodaysFiguresAndHandsAnotherDrawerEntryBack() {
        val app: Context = ApplicationProvider.getApplicationContext()
        AppPreferences.getInstance().setNickname(app, "Hanako")
        val now = System.currentTimeMillis()
        // Two records are dated now and one seven days back. Today's figures count only the first
        // two: 2 words, and 150 + 90 = 240 s, shown as 4 minutes. The 600 s from last week are
        // left out.
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(SwipeCardRecord("today-1", 0, 1, Date(now), 150))
            realm.copyToRealm(SwipeCardRecord("today-2", 1, 2, Date(now), 90))
            realm.copyToRealm(SwipeCardRecord("last-week", 0, 1, Date(now - 7 * 86_400_000L), 600))
        }
        val controller = Robolectric.buildActivity(MyPageActivity::class.java, MyPageActivity.createIntent(app)).setup()
        // Lets the work the activity posted at start run before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        assertEquals("今日の学習", activity.findViewById<TextView>(R.id.my_page_day_title).text.toString())
        assertEquals("覚えた単語 2語", activity.findViewById<TextView>(R.id.my_page_day_learned_count).text.toString())
        assertEquals("学習時間 4分", activity.findViewById<TextView>(R.id.my_page_day_learn_time).text.toString())
        assertEquals("Hanakoさん", activity.findViewById<TextView>(R.id.nav_header_text_view).text.toString())

        val menu = activity.findViewById<ListView>(R.id.nav_menu_items)
        menu.performItemClick(null, 1, 0) // my page itself: stays
        assertFalse(activity.isFinishing)
        // Position 0 is another entry: the activity hands it back and finishes.
        menu.performItemClick(null, 0, 0)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the chosen entry's id, R.id.nav_main for position 0.
        assertEquals(R.id.nav_main, shadowOf(activity).resultIntent.getIntExtra("key_select_drawer", 0))
        // The teardown only resets WorkManager, so the test destroys the activity itself.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
