/*
 * Starts a stub backend on a free port, publishes its address as the backend.url system property,
 * and only builds the HomeActivity controller, which show() sets up later. The first case saves
 * two days of answers through RankUpTestRepositoryImpl on the app's own Apollo client taken from
 * the Hilt component, then adds LearnDataFragment and polls the main looper until the views are
 * filled in. The checks read the title, four panels, the weekly chart and its empty note. The
 * teardown closes the activity before stopping the server, then clears the property and
 * WorkManager's static instance.
 */
package link.prirovex.mikanandroid.ui.learn_history

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.garvetro.RankUpTestRepositoryImpl
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity.SaveWordFourChoiceDalvaZaInput
import app.graphql.ApiServiceFactory
import app.study.input.WordStudyType
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.pro.MyPagePanelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.ZonedDateTime

/** The learning history, shown in the home activity that hosts the app's tab fragments: the user's study by day from the backend. */
@RunWith(RobolectricTestRunner::class)
class LearnDataFragmentTest {
    /**
     * Port 0 lets the system pick a free port; the property is set when the test instance is made,
     * before any activity exists.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The activity goes first, so nothing it still loads runs against a stopped server.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Shows the fragment and runs the main looper until [done] holds (10 s at most). */
    private fun show(done: (View) -> Boolean): View {
        val activity = home.setup().get()
        val fragment = LearnDataFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // A wall-clock limit of 10 seconds; the loop runs the looper and sleeps 20 ms so
        // background network work can finish, and returns the view even when done never held,
        // leaving the assertions to fail.
        val end = System.currentTimeMillis() + 10_000
        while (!done(fragment.requireView()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return fragment.requireView()
    }

    /**
     * Gives four strings per panel: title, body and footer text, then whether the subtitle is
     * visible, as true or false.
     */
    private fun View.panel(id: Int) = findViewById<MyPagePanelView>(id).let { p ->
        listOf(R.id.textCardTitle, R.id.bodyText, R.id.footerText).map { p.findViewById<TextView>(it).text.toString() } +
            (p.findViewById<View>(R.id.textCardSubtitle).visibility == View.VISIBLE).toString()
    }

    @Test
    fun twoDaysOfStudyShowAsStreakWordCountsAndTheWeeksBars() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AppPreferences.getInstance().setNickname(app, "Mikan Taro")
        // yesterday two words answered right, today three with one wrong: saved as the four-choice test saves them
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val repository = RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(component.apolloClient))
        // Each save covers one minute ending daysAgo days before now; every answer has four
        // choices, 1000 and 0 as its numbers, and its right flag, and getOrThrow fails the test on
        // an error result.
        fun save(daysAgo: Long, vararg answers: Pair<String, Boolean>) = runBlocking {
            val end = ZonedDateTime.now().minusDays(daysAgo)
            repository.saveDalvaZa(SaveGarveTroUpDalvaZaInputsEntity(end.minusMinutes(1), end, WordStudyType.FOUR_CHOICES_EN_TO_JA,
                answers.map { (id, right) -> SaveWordFourChoiceDalvaZaInput(id, listOf("a", "b", "c", "d"), 1000, 0, right) })).getOrThrow()
        }
        save(1, "w1" to true, "w2" to true)
        save(0, "w3" to true, "w4" to true, "w5" to false)

        // Waits for all parts at once: the title, the chart data and the body text of all four
        // panels.
        val view = show { v -> v.findViewById<TextView>(R.id.title_text).text.isNotEmpty() && v.findViewById<WeeklyBarChart>(R.id.bar_chart).data != null &&
            listOf(R.id.max_streak_panel, R.id.current_streak_panel, R.id.total_words_panel, R.id.weekly_words_panel).all { v.panel(it)[1].isNotEmpty() } }
        assertEquals("Mikan Taroさん、2日連続で学習中です！", view.findViewById<TextView>(R.id.title_text).text.toString())
        // Only the longest-streak panel shows its subtitle; the streak is 2 because yesterday and
        // today both have study.
        assertEquals(listOf("最長連続学習", "2", "日", "true"), view.panel(R.id.max_streak_panel))
        assertEquals(listOf("連続学習", "2", "日", "false"), view.panel(R.id.current_streak_panel))
        // Trace: 4 is the right answers w1 to w4, with w5, answered wrong, left out; the week's 5
        // counts every answered word.
        assertEquals(listOf("学習単語数", "4", "語", "false"), view.panel(R.id.total_words_panel))
        assertEquals(listOf("今週の学習単語数", "5", "語", "false"), view.panel(R.id.weekly_words_panel))
        // the chart: a bar a day, yesterday's and today's last, labelled up to 今日; today has study, so no empty note
        val chart = view.findViewById<WeeklyBarChart>(R.id.bar_chart)
        // Seven bars: yesterday 2 words, today 3, the wrong answer included.
        assertEquals(listOf(0f, 0f, 0f, 0f, 0f, 2f, 3f), chart.data!!.dataSet.entries.map { it.y })
        assertEquals("今日", chart.labels.last())
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.chart_empty_text).visibility)
    }

    @Test
    fun noStudyYetShowsTheStartCommentAndTheEmptyChartNote() {
        // Nothing is saved in this case, so the title holds the start comment and the chart gets
        // data with no study in it.
        val view = show { it.findViewById<WeeklyBarChart>(R.id.bar_chart).data != null && it.findViewById<TextView>(R.id.title_text).text.isNotEmpty() }
        assertEquals("さん、今日も学習を始めましょう", view.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.chart_empty_text).visibility)
    }
}
