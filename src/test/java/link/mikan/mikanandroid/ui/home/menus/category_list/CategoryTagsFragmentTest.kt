/*
 * Shows the category tags fragment in the home activity, with four categories stored on the device
 * and the tags served either by a local server or by an address that fails. open() waits by
 * polling the loading mark until the tags request ends. currentPage() and texts() then find the
 * resumed pager page and force a layout so its rows can be read. The first test checks page
 * titles, the home page, a tag page and the level choice dialog; the second checks the two-page
 * layout used when no tags arrive. The activity, server, device store and WorkManager are reset
 * after each test.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.impl.WorkManagerImpl
import com.nshmura.recyclertablayout.RecyclerTabLayout
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** The drawer's category tags (the drawer home is not built here), shown by a fragment transaction in the app's home activity: the device's categories and the server's tags. */
@RunWith(RobolectricTestRunner::class)
class CategoryTagsFragmentTest {
    /**
     * Started per test object, with backend.url pointing at it from the start.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // Takes the set-up activity down and drains the looper before the server goes away.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        // the Realm stand-in's store outlives the test
        (Realm::class.java.getDeclaredField("STORE").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Measures the list at exactly 1080 by 4000 and lays it out so the RecyclerView binds its
     * rows. It then reads the text view with the given id from every child, in order.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * Idles the looper, then takes the one resumed fragment that is not the tags fragment and
     * holds a list view. single() fails if none or several match, so a page switch that did not
     * happen shows up as a failure.
     */
    private fun currentPage(fragment: CategoryTagsFragment): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        val page = fragment.requireActivity().supportFragmentManager.fragments.single { it.isResumed && it !is CategoryTagsFragment && it.view?.findViewById<View>(R.id.list) != null }
        return page.requireView().findViewById(R.id.list)
    }

    /**
     * Only eiken3 and eiken_pre2 get a display order (1 and 2). eiken3 has 4 words with 1
     * archived.
     */
    private fun seed() = Realm.getDefaultInstance().executeTransaction { realm ->
        realm.copyToRealm(WordCategory("eiken3", 2, "英検3級", wordCount = 4, displayOrder = 1, archivedWordCount = 1))
        realm.copyToRealm(WordCategory("eiken_pre2", 3, "英検準2級", wordCount = 3, displayOrder = 2))
        realm.copyToRealm(WordCategory("eiken2_a", 4, "英検2級 前半", wordCount = 2))
        realm.copyToRealm(WordCategory("eiken2_b", 5, "英検2級 後半", wordCount = 2))
    }

    /** Shows the tags in the home activity and waits for the tags' answer (the loading mark goes). */
    private fun open(tagsUrl: String = server.baseUrl()): CategoryTagsFragment {
        val activity = home.setup().get()
        val fragment = CategoryTagsFragment()
        // the fragment makes its service as it is created, on the address of that time
        System.setProperty("backend.url", tagsUrl)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "category_tags").commitNow()
        // Restored right after the commit, so only this fragment's service uses tagsUrl.
        System.setProperty("backend.url", server.baseUrl())
        val progress = fragment.requireView().findViewById<ProgressBar>(R.id.progress)
        // Polls for up to ten seconds, sleeping 20 ms and draining the main looper each round so
        // the answer's callback on the main thread can run. The assertion below fails if the mark
        // is still showing at the deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (progress.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.GONE, progress.visibility)
        return fragment
    }

    @Test
    fun theHomePageListsTheStudiedCategoriesAndATagItsOwn() {
        seed()
        val fragment = open()
        // the server's tags less "ホーム", after the home page, round after round; the middle round shown
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.view_pager)
        // Titles are read from the current item onward, three pages in a row.
        val titles = (0 until 3).map { pager.adapter!!.getPageTitle(pager.currentItem + it).toString() }
        assertEquals(listOf("ホーム", "英検", "TOEIC"), titles)
        // Once loading is done, the tab strip is fully opaque.
        assertEquals(1f, fragment.requireView().findViewById<RecyclerTabLayout>(R.id.recycler_tab_layout).alpha)
        // home: the studied categories (display order above 0), with the share of their words learned
        val homeList = currentPage(fragment)
        assertEquals(listOf("英検3級", "英検準2級"), texts(homeList, R.id.category_text_title_view))
        // eiken3 has 1 of 4 words archived, which gives 25. eiken_pre2 has none archived, which
        // gives 0.
        assertEquals(listOf("25", "0"), texts(homeList, R.id.category_text_rate_view))

        // the tag's tab opens its page: its parent categories
        val tabs = fragment.requireView().findViewById<RecyclerTabLayout>(R.id.recycler_tab_layout)
        // The tab strip needs its own layout pass, here 1080 by 150, before its tab views exist to
        // be clicked.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        tabs.layout(0, 0, 1080, 150)
        val tab = (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "英検" }
        tab.performClick()
        val tagList = currentPage(fragment)
        assertEquals(listOf("英検準2級", "英検2級"), texts(tagList, R.id.category_text_title_view))
        // Both rows of the tag page show 4 in their archived view.
        assertEquals(listOf("4", "4"), texts(tagList, R.id.category_text_archived_view))

        // a parent category of two levels asks which one to learn
        tagList.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's items are the titles of the two stored 英検2級 categories, in this order.
        assertEquals(listOf("英検2級 前半", "英検2級 後半"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        dialog.dismiss()
        // The fragment is removed before @After destroys the activity.
        fragment.requireActivity().supportFragmentManager.beginTransaction().remove(fragment).commitNow()
    }

    @Test
    fun withoutTheTagsTheOtherPageListsEveryCategory() {
        seed()
        // the tags' server can't be reached
        val fragment = open(tagsUrl = "http://127.0.0.1:1/")
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.view_pager)
        // With the tags call to port 1 of the loopback address failing, loading still ends, and
        // the pager has exactly two pages with no repeated run.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(listOf("ホーム", "その他"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() })
        pager.currentItem = 1
        // The その他 page lists all four stored categories, including the two without a display order
        // that the home page leaves out.
        assertEquals(listOf("英検3級", "英検準2級", "英検2級 前半", "英検2級 後半"), texts(currentPage(fragment), R.id.category_text_title_view))
        fragment.requireActivity().supportFragmentManager.beginTransaction().remove(fragment).commitNow()
    }
}
