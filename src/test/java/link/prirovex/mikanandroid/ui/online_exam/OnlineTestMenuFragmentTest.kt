/*
 * Shows OnlineTestMenuFragment inside HomeActivity against a local BackendServer, then checks the
 * listed tests, the list after the closed test is asked for, and the detail and ranking screens
 * built from the Intents and test objects they are given. waitFor idles the main looper and sleeps
 * 20 ms per round for up to 10 s. The texts extension reads one TextView id from each attached
 * row. stop() destroys the home activity when one was built, stops the server and resets
 * WorkManager.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import app.databinding.DetailItemBinding
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The online test menu, shown in the home activity that hosts the app's fragments: the tests from the backend, a test's detail. */
@RunWith(RobolectricTestRunner::class)
class OnlineTestMenuFragmentTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Nullable because only the first test builds HomeActivity; stop() skips the teardown when it
     * is null.
     */
    private var home: org.robolectric.android.controller.ActivityController<HomeActivity>? = null

    @After
    fun stop() {
        home?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Returns when the condition holds or after 10 s without failing, so the assertions that
     * follow report any timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Only rows the RecyclerView has laid out count. Rows without that TextView id are skipped by
     * mapNotNull, so headers or footers do not add entries.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun listsTheTestsAndOpensADetailWithTheUsersResults() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).also { home = it }.setup().get()
        val fragment = OnlineTestMenuFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // A lambda re-reads the list each time, because the fragment's view can be absent before
        // it is created.
        val list = { fragment.view?.findViewById<RecyclerView>(R.id.list) }
        // The elvis binds before the comparison, so a missing view counts as zero rows.
        waitFor { list()?.childCount ?: 0 > 0 }
        // At first only one test is listed, and its examinee count is 2.
        assertEquals(listOf("全国英単語テスト 第2回"), list()!!.texts(R.id.title_text_view))
        assertEquals("受験者 2人", list()!!.texts(R.id.examinee_num_text_view).single())

        // The closed test shows once asked for.
        list()!!.getChildAt(list()!!.childCount - 1).performClick()
        // The list grows to two titles only after the last row is tapped; the second round is
        // listed above the first.
        waitFor { list()!!.texts(R.id.title_text_view).size == 2 }
        assertEquals(listOf("全国英単語テスト 第2回", "全国英単語テスト 第1回"), list()!!.texts(R.id.title_text_view))

        list()!!.getChildAt(1).performClick()
        // The tap starts the detail activity; that Intent is then used to build it directly.
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(OnlineTestDetailActivity::class.java, intent).setup().get()
        val rows = detail.findViewById<RecyclerView>(R.id.list_view)
        waitFor { rows.childCount > 1 }
        // Pairs each row's title with its description; the first row is the test's heading and the
        // next three are its figures.
        val figures = (0 until rows.childCount).map { rows.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.title_text_view).text.toString() to it.findViewById<TextView>(R.id.description_text_view).text.toString() }
        assertEquals("全国英単語テスト 第2回" to "英単語の意味を4択で答えます", figures[0])
        // For this user the best score is 0, the average 21.0 and the examinee count 2.
        assertEquals(listOf("ベストスコア" to "0点", "平均点" to "21.0点", "受験者数" to "2人"), figures.subList(1, 4))
        detail.finish()
    }

    @Test
    fun theRankingListsTheTestsExamineesByScore() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val test = PrirovexV1ServiceCreator.getService(context).tests.blockingGet().tests.first { it.id == 1 }
        val ranking = Robolectric.buildActivity(OnlineTestRankingActivity::class.java, OnlineTestRankingActivity.createIntent(context, test, false)).setup().get()
        // Re-reads the ViewPager's first page each call; the nullable cast yields null until the
        // page has been added.
        val rows = { ranking.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).getChildAt(0) as RecyclerView? }
        waitFor { rows()?.childCount ?: 0 >= 2 }
        // Each row reads as its count text and its subtitle, for example "1 Riku".
        val shown = (0 until rows()!!.childCount).map { DetailItemBinding.bind(rows()!!.getChildAt(it)) }.map { it.countText.text.toString() + " " + it.subtitleText.text }
        assertEquals(listOf("1 Riku", "2 Mei"), shown)
        ranking.finish()
    }
}
