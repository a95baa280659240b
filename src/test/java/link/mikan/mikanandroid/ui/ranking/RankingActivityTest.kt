/*
 * Checks the ranking and school exam screens under Robolectric and Compose, against a
 * BackendServer whose address the tests give the app through the backend.url system property.
 * fromMyPage opens HomeActivity, switches to the my page tab and waits for its Compose menu. It
 * then runs a tap and returns the intent that tap started, closing home before the test goes on.
 * The tests build the started screen from that intent, read names out of the pager's RecyclerViews
 * through shownRows, and reach the scope switch through the toolbar menu's action view. After each
 * test the server stops, the property is cleared and WorkManager's statics are dropped.
 */
package link.mikan.mikanandroid.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.for_school.WebForSchoolExamActivity
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** My page's ranking entry and school exam entry, tapped on home's my page tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RankingActivityTest {
    /**
     * An empty rule starts no activity of its own; the Compose content it queries is the one
     * HomeActivity sets up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Null until startServer runs; the last test never starts one, hence the safe call in stop.
     */
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        // Cleared so a later test doesn't reach a stopped server's address.
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun startServer() {
        // The property must be set before any screen is built, since the screens read the server's
        // address from it.
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    }

    /**
     * Polls for up to 10 seconds in 20 ms steps and does not assert on timeout; each caller
     * asserts afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    /** Home's my page tab as the user opens it; [tap] taps one of its entries; returns the intent that the tap starts. */
    private fun fromMyPage(tap: (HomeActivity) -> Unit): Intent {
        // setup takes HomeActivity through create, start and resume.
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        // Selecting the navigation_announcement item brings up the tab whose menu the next lines
        // wait for.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_announcement
        // Runs the tab switch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // The tap would find no nodes before the my page menu is composed, so this waits until the
        // setting entry's text is present.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(home.getString(R.string.my_page_menu_setting)).fetchSemanticsNodes().isNotEmpty() }
        tap(home)
        // Home closes before the test goes on, so none of its loads outlives the stand-in.
        return shadowOf(home).nextStartedActivity.also { screen.pause().stop().destroy(); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Only rows that are laid out and carry messageText count; a row without it is skipped, such
     * as the page's first row that holds the scope spinner.
     */
    private fun rowTexts(list: RecyclerView): List<String> = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView?>(R.id.messageText)?.text?.toString()
    }

    /** The names in the rows of every page the pager holds. */
    private fun shownRows(activity: RankingActivity): List<String> = activity.supportFragmentManager.fragments
        .filterIsInstance<RankingPagerFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }.flatMap(::rowTexts)

    private fun schoolSwitch(activity: RankingActivity): Switch {
        shadowOf(Looper.getMainLooper()).idle()
        // The looper was drained first so the options menu exists; a missing action view throws
        // here.
        return activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_ranking).actionView!!.findViewById(R.id.ranking_switch)
    }

    @Test
    fun theWorldPageListsTheUsersAndTheSchoolScopeListsTheSchools() {
        startServer()
        val app: Context = ApplicationProvider.getApplicationContext()
        // A user whose school is registered, as the settings keep it (its prefecture names the second tab).
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("school_id", 1).putString("school_name", "東京都").commit()
        // The profile's second card button (the first is the online test; the school name before them is a link too).
        val intent = fromMyPage { compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))[2].performClick() }
        // The tapped card opened the ranking screen.
        assertEquals(RankingActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(RankingActivity::class.java, intent).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // The middle tab takes its title from the school_name saved above.
        assertEquals(listOf("クラスメイト", "東京都", "全国"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        // Page 2, the last tab, is the world page.
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 2
        waitFor { shownRows(activity).contains("Mei") }
        // Both of the server's users appear on the world page.
        assertTrue(shownRows(activity).containsAll(listOf("Riku", "Mei")))

        // The menu's switch: the school scope, two pages, the schools ranked by their students' points.
        schoolSwitch(activity).isChecked = true
        // The school scope drops to two pages.
        assertEquals(2, tabs.tabCount)
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        waitFor { shownRows(activity).contains("Sakura High School") }
        assertTrue(shownRows(activity).contains("Sakura High School"))
        // The action bar title switches to the school title as well.
        assertEquals(activity.getString(R.string.ranking_title_action_bar_school), activity.supportActionBar?.title?.toString())
    }

    @Test
    fun withoutASchoolTheSchoolPagesAskToRegisterOne() {
        startServer()
        val app: Context = ApplicationProvider.getApplicationContext()
        // No school is stored in the preferences for this test.
        val activity = Robolectric.buildActivity(RankingActivity::class.java, RankingActivity.createIntent(app)).setup().get()
        // The world page, the one that needs no school, is shown first.
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
        schoolSwitch(activity).isChecked = true
        // Lets the pager rebuild its pages for the school scope.
        shadowOf(Looper.getMainLooper()).idle()
        // With no school registered, the school page holds the prefecture selection fragment
        // instead of rows.
        val register = activity.supportFragmentManager.fragments.filterIsInstance<SelectPrefectureFragment>().first()
        register.requireView().findViewById<Button>(R.id.select_button).performClick()
        // Its button starts the prefecture list.
        assertEquals(SelectPrefectureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theSchoolScopeOfAUserWithoutSchoolSaysSo() {
        startServer()
        val app: Context = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(RankingActivity::class.java, RankingActivity.createIntent(app)).setup().get()
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 2
        // The last pager fragment is the world page just selected.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<RankingPagerFragment>().last()
        // Waits for the first row, which holds the scope spinner.
        val scope = page.requireView().findViewById<RecyclerView>(R.id.recycler_view).let { waitFor { it.childCount > 0 }; it.getChildAt(0) }
            .findViewById<link.prirovex.mikanandroid.legacy.ui.ranking.BottomDialogSpinner>(R.id.scope_spinner)

        scope.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the spinner shows exactly one items dialog fragment.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<link.prirovex.mikanandroid.legacy.ui.ranking.BottomDialogSpinner.ItemsDialogFragment>().single()
        val items = sheet.requireDialog().findViewById<android.widget.ListView>(R.id.items)
        // Picks the second item, at position 1.
        items.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        // With no school stored, choosing that item only shows this toast.
        assertEquals(app.getString(R.string.school_not_registered), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSchoolExamPageOpensTheExamSiteWithTheBackendsToken() {
        startServer()
        // The school exam cell shows for a user registered through a school (as the setup keeps it).
        val app: Context = ApplicationProvider.getApplicationContext()
        // Must be written before home is built so the school exam entry appears in my page.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("registered_for_school", true).commit()
        val intent = fromMyPage { compose.onNodeWithText(it.getString(R.string.my_page_menu_school_exam)).performClick() }
        val activity = Robolectric.buildActivity(WebForSchoolExamActivity::class.java, intent).setup().get()
        // The page loads once the token has come back from the server.
        waitFor { shadowOf(activity.webView).lastLoadedUrl != null }
        val url = activity.getString(R.string.for_school_exam_url)
        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)
        // The cookie for the exam URL starts with token= once the backend's token has been stored.
        assertTrue(CookieManager.getInstance().getCookie(url).orEmpty().startsWith("token="))
    }

    @Test
    fun theSchoolExamPageClosesWhenNoTokenComes() {
        // Nothing answers on port 1 of the loopback address, so the token request fails.
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        // Built without an intent, since only the token request matters here.
        val activity = Robolectric.buildActivity(WebForSchoolExamActivity::class.java).setup().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // On that failure the screen finishes and shows this toast.
        assertEquals(activity.getString(R.string.for_school_exam_token_error), ShadowToast.getTextOfLatestToast())
    }
}
