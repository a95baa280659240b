package link.mikan.mikanandroid.ui.home.menus.category_list

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.nshmura.recyclertablayout.RecyclerTabLayout
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.model.purchase.CategoryUtils
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.home.DrawerActivity
import link.mikan.mikanandroid.ui.home.TopFragment
import link.mikan.mikanandroid.ui.setting.LearnSettingActivity
import link.mikan.mikanandroid.ui.test.LegacyTestActivity
import link.prirovex.mikanandroid.IdResources
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.ui.test.TestButton
import link.prirovex.mikanandroid.ui.test.TestResultActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration

/**
 * The drawer home's book list, started by the drawer home's builder: the drawer's category list opens, a category
 * not yet on the device is picked (the first tap syncs the server's categories, the retry downloads its words and
 * keeps them), the top screen learns it, and the test chosen in its settings runs on those words to its result.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerCategoryPickTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        // the device's store is one per process: the next test starts from an empty one
        (Realm::class.java.getDeclaredField("STORE").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun layOut(view: View, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    @Test
    fun aCategoryPickedInTheDrawersListIsDownloadedAndItsTestRunsToTheResult() {
        val drawer = Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.createIntent(app)).setup()
        val activity = drawer.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("単語帳を選んでください", activity.findViewById<TextView>(R.id.toolbar_title_view).text.toString())

        // the drawer's book list: the server's tags, and in 英検 the parent category of one level
        activity.findViewById<ListView>(R.id.nav_menu_items).performItemClick(null, 3, R.id.nav_category.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        val tags = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CategoryTagsFragment
        assertEquals("単語帳一覧", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val progress = tags.requireView().findViewById<ProgressBar>(R.id.progress)
        waitUntil { progress.visibility == View.GONE }
        val tabs = tags.requireView().findViewById<RecyclerTabLayout>(R.id.recycler_tab_layout)
        layOut(tabs, 150)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "英検" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.single { it.isResumed && it !is CategoryTagsFragment && it.view?.findViewById<View>(R.id.list) != null }
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)
        layOut(list, 4000)
        val pick = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.category_text_title_view).text == "英検準2級" }

        // a new device holds no categories: the first tap asks for the data sync and says so; the retry finds the synced one
        pick.performClick()
        assertEquals("ランクを取得できませんでした", ShadowToast.getTextOfLatestToast())
        waitUntil { CategoryUtils.getCategory(3) != null }
        assertEquals(WordCategory("eiken_pre2", 3, "英検準2級", wordCount = 4), CategoryUtils.getCategory(3))
        pick.performClick()

        // the pick downloads the category's words, keeps them and goes back to the top screen with it
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is TopFragment }
        val top = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TopFragment
        assertEquals(3, UserManager.getInstance().getCurrentCategory(app)!!.id)
        assertEquals("eiken_pre2", activity.findViewById<TextView>(R.id.toolbar_title_view).text.toString())
        assertEquals(listOf("abandon", "acquire", "forgive", "carry"), Realm.getDefaultInstance().where(ScoreDetail::class.java).findAll().map { it.english })
        assertEquals(listOf(3001, 3002, 3003, 3004), Realm.getDefaultInstance().where(Word2::class.java).findAll().map { it.id })
        assertEquals("新しい単語 4語", activity.findViewById<TextView>(R.id.new_learn_button).text.toString())

        // its settings choose the test
        top.onOptionsItemSelected(RoboMenuItem(R.id.menu_setting))
        val settingIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(LearnSettingActivity::class.java.name, settingIntent.component!!.className)
        val setting = Robolectric.buildActivity(LearnSettingActivity::class.java, settingIntent).setup()
        setting.get().findViewById<View>(IdResources.hintText).performClick()
        setting.pause().stop().destroy()

        // the learn button starts the test once the book's outline is in
        var started: Intent? = null
        waitUntil {
            activity.findViewById<View>(R.id.new_learn_button).performClick()
            started = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component!!.className == LegacyTestActivity::class.java.name }
            started != null
        }
        val test = Robolectric.buildActivity(LegacyTestActivity::class.java, started!!).setup()
        val testActivity = test.get()
        waitUntil { testActivity.findViewById<ProgressBar>(R.id.progress_bar).visibility == View.GONE }
        testActivity.findViewById<View>(R.id.sound_button).performClick()
        val question = testActivity.findViewById<TextView>(R.id.test_question_text_view)
        val progressText = testActivity.findViewById<TextView>(R.id.progress_text_view)
        val meanings = mapOf("abandon" to "捨てる", "acquire" to "得る", "forgive" to "許す", "carry" to "運ぶ")
        repeat(4) { i ->
            assertEquals("${i + 1}/4", progressText.text.toString())
            val right = listOf(R.id.answer_button_1, R.id.answer_button_2, R.id.answer_button_3, R.id.answer_button_4)
                .map { testActivity.findViewById<TestButton>(it) }.single { it.tag == 1 }
            // the choices are the downloaded word's: its meaning is the answer
            assertEquals(meanings.getValue(question.text.toString()), right.originalText)
            right.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        waitUntil { testActivity.isFinishing }
        assertTrue(testActivity.isFinishing)
        assertEquals(TestResultActivity::class.java.name, shadowOf(testActivity).nextStartedActivity.component!!.className)
        test.pause().stop().destroy()
        drawer.pause().stop().destroy()
    }
}
