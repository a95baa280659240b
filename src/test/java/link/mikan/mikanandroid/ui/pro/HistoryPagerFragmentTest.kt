/*
 * Seeds the default Realm with three LearningLog days keyed by dayId, then puts
 * HistoryPagerFragment into MyPageActivity's fragment_mypage container. It reads the bar charts of
 * the list's two rows, word counts and seconds. Each chart's entries become a map from x place to
 * value, and with one week shown, place 6 is today. Pressing the first row's switch button widens
 * that row to fourteen places, and the list is laid out again so its views show the change.
 */
package link.mikan.mikanandroid.ui.pro

import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.github.mikephil.charting.charts.BarChart
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.LearningLog
import link.mikan.mikanandroid.utils.DateFormatUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The history pager, added to the drawer-era my page (no caller places it): the device's learning logs as daily bars. */
@RunWith(RobolectricTestRunner::class)
class HistoryPagerFragmentTest {
    @After
    fun forgetWorkManager() {
        // Resets WorkManager after each test so the next test's app initializes its own instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Formats the date that lies daysAgo days before now in the app's date-id format, which is the
     * key these logs are stored under. Calendar.add with a negative count crosses month and year
     * bounds.
     */
    private fun dayId(daysAgo: Int): String =
        DateFormatUtils.getDateIdFormat().format(Calendar.getInstance().apply { add(Calendar.DATE, -daysAgo) }.time)

    @Test
    fun listsTheWordsAndSecondsOfEachDayAndWidensToTwoWeeks() {
        val app: Context = ApplicationProvider.getApplicationContext()
        // Each log holds a day id, a word count and seconds: today 5 words in 120 s, yesterday 3
        // in 60 s, and ten days ago 8 in 300 s, which falls outside one week.
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(LearningLog(dayId(0), 5, 120))
            realm.copyToRealm(LearningLog(dayId(1), 3, 60))
            realm.copyToRealm(LearningLog(dayId(10), 8, 300))
        }
        val controller = Robolectric.buildActivity(MyPageActivity::class.java, MyPageActivity.createIntent(app)).setup()
        val fragment = HistoryPagerFragment.newInstance()
        controller.get().supportFragmentManager.beginTransaction().replace(R.id.fragment_mypage, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list_view)
        // The list has no laid-out parent, so no rows are bound until it is measured and laid out
        // by hand at 1000 by 3000. After that, the view holders below can be found.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        // Two rows: the word-count chart and the seconds chart.
        assertEquals(2, list.adapter!!.itemCount)

        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // Turns a row's chart entries into a map from x place to y value. data!! fails if the
        // chart got no data.
        fun bars(i: Int) = row(i).findViewById<BarChart>(R.id.bar_chart).data!!.dataSet.entries.associate { it.x.toInt() to it.y }
        assertEquals("学習単語数", row(0).findViewById<TextView>(R.id.title_text_view).text.toString())
        // one week: today is the last of seven places
        assertEquals(mapOf(0 to 0f, 1 to 0f, 2 to 0f, 3 to 0f, 4 to 0f, 5 to 3f, 6 to 5f), bars(0))
        assertEquals("学習時間(秒)", row(1).findViewById<TextView>(R.id.title_text_view).text.toString())
        // Yesterday's 60 s sits at place 5 and today's 120 s at place 6.
        assertEquals(60f, bars(1)[5]); assertEquals(120f, bars(1)[6])

        val button = row(0).findViewById<Button>(R.id.switch_button)
        assertEquals("1週間表示", button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click changes the row, and laying the list out again rebinds it before its new views
        // are read.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        assertEquals("2週間表示", row(0).findViewById<Button>(R.id.switch_button).text.toString())
        assertEquals(14, bars(0).size)
        // With fourteen places, today is place 13, and ten days ago is place 13 - 10 = 3, where
        // its 8 words land.
        assertEquals(8f, bars(0)[3]); assertEquals(5f, bars(0)[13])
        // The seconds row keeps seven places, because the switch widens only its own row.
        assertEquals(7, bars(1).size)
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
