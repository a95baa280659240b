package link.mikan.mikanandroid.ui.ranking

import android.content.Context
import android.os.Looper
import android.webkit.CookieManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.for_school.WebForSchoolExamActivity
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

/** My page's ranking entry and school exam entry, as the page starts them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RankingActivityTest {
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun startServer() {
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    private fun rowTexts(list: RecyclerView): List<String> = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView?>(R.id.messageText)?.text?.toString()
    }

    /** The names in the rows of every page the pager holds. */
    private fun shownRows(activity: RankingActivity): List<String> = activity.supportFragmentManager.fragments
        .filterIsInstance<RankingPagerFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }.flatMap(::rowTexts)

    @Test
    fun theWorldPageListsTheUsersAndTheSchoolScopeListsTheSchools() {
        startServer()
        val app: Context = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(RankingActivity::class.java, RankingActivity.createIntent(app)).setup().get()
        assertEquals(listOf("クラスメイト", "都道府県", "全国"), (0 until activity.tabLayout.tabCount).map { activity.tabLayout.getTabAt(it)!!.text })

        activity.viewPager.currentItem = 2
        waitFor { shownRows(activity).contains("Mei") }
        assertTrue(shownRows(activity).containsAll(listOf("Riku", "Mei")))

        // The menu's school scope: two pages, the schools ranked by their students' points.
        shadowOf(activity).clickMenuItem(R.id.menu_ranking)
        assertEquals(2, activity.tabLayout.tabCount)
        activity.viewPager.currentItem = 1
        waitFor { shownRows(activity).contains("Sakura High School") }
        assertTrue(shownRows(activity).contains("Sakura High School"))
        assertEquals(activity.getString(R.string.ranking_title_action_bar_school), activity.supportActionBar?.title?.toString())
    }

    @Test
    fun theSchoolScopeOfAUserWithoutSchoolSaysSo() {
        startServer()
        val app: Context = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(RankingActivity::class.java, RankingActivity.createIntent(app)).setup().get()
        activity.viewPager.currentItem = 2
        val page = activity.supportFragmentManager.fragments.filterIsInstance<RankingPagerFragment>().last()
        val scope = page.requireView().findViewById<RecyclerView>(R.id.recycler_view).let { waitFor { it.childCount > 0 }; it.getChildAt(0) }
            .findViewById<link.prirovex.mikanandroid.legacy.ui.ranking.BottomDialogSpinner>(R.id.scope_spinner)

        scope.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<link.prirovex.mikanandroid.legacy.ui.ranking.BottomDialogSpinner.ItemsDialogFragment>().single()
        val items = sheet.requireDialog().findViewById<android.widget.ListView>(R.id.items)
        items.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.school_not_registered), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSchoolExamPageOpensTheExamSiteWithTheBackendsToken() {
        startServer()
        val activity = Robolectric.buildActivity(WebForSchoolExamActivity::class.java).setup().get()
        waitFor { shadowOf(activity.webView).lastLoadedUrl != null }
        val url = activity.getString(R.string.for_school_exam_url)
        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(url).orEmpty().startsWith("token="))
    }

    @Test
    fun theSchoolExamPageClosesWhenNoTokenComes() {
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val activity = Robolectric.buildActivity(WebForSchoolExamActivity::class.java).setup().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.for_school_exam_token_error), ShadowToast.getTextOfLatestToast())
    }
}
