/*
 * Seeds Realm with ScoreDetail rows, starts LegacyWordListActivity from its createIntent or from a
 * bare intent, and checks which words the list shows and what check-all does to them. The current
 * category and rank in UserManager and a list mode in shared preferences decide which words
 * appear. Each test polls until the progress bar is gone before reading the RecyclerView's
 * WordListAdapter. After each test, stop tears down the controller, the server and WorkManager's
 * static state.
 */
package link.mikan.mikanandroid.ui.word_list

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.home.menus.word_list.WordListAdapter
import link.prirovex.mikanandroid.domain.entity.Word
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The legacy word list (the drawer's; nothing built opens it), started by its createIntent's extras over the backend stand-in: the chosen category's words from the device's store, all checked at once. */
@RunWith(RobolectricTestRunner::class)
class LegacyWordListActivityTest {
    /**
     * Port 0 takes any free port, and backend.url is set before any activity is built.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var list: ActivityController<LegacyWordListActivity>

    @After
    fun stop() {
        // a list that closed in onCreate is destroyed without pausing, as Android ends it
        if (!list.get().isFinishing) list.pause().stop()
        list.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Clears WorkManager's private static default instance so the next test's application can
        // initialise it again.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for at most 10 000 ms, idling the main looper and sleeping 50 ms each time. It does
     * not fail on timeout, so the asserts that follow do.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun theCategorysWordsAreListedAndAllAreChecked() {
        // Marks the user-generated words tutorial as shown before the list starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showed_user_generated_words_tutorial", true).apply()
        // Category 51 with a word count of 3 matches the three rows seeded under "51".
        UserManager.getInstance().setCurrentCategory(context, WordCategory("TOEIC", id = 51, wordCount = 3))
        val words = listOf("deadline" to "締め切り", "submit" to "提出する", "agenda" to "議題").mapIndexed { i, (en, ja) ->
            ScoreDetail(Word(id = "lw$i", englishText = en, japaneseText = ja), "51")
        } + ScoreDetail(Word(id = "lw-other", englishText = "other", japaneseText = "他"), "52")
        // Rows are written in one transaction on the default Realm instance, which is the device's
        // store the list reads.
        Realm.getDefaultInstance().executeTransaction { realm -> words.forEach { realm.copyToRealm(it) } }

        list = Robolectric.buildActivity(LegacyWordListActivity::class.java,
            LegacyWordListActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1"))).setup()
        val activity = list.get()
        waitUntil { activity.findViewById<ProgressBar>(R.id.progress_bar).visibility == View.GONE }
        val adapter = activity.findViewById<RecyclerView>(R.id.word_list_view).adapter as WordListAdapter
        // The adapter keeps the seeding order: deadline, submit, agenda.
        assertEquals(listOf("deadline", "submit", "agenda"), (0 until adapter.itemCount).map { (adapter.getItem(it) as ScoreDetail).english })
        // The drawer's menu list has seven entries.
        assertEquals(7, activity.findViewById<ListView>(R.id.nav_menu_items).adapter.count)

        // Triggers check-all from the options menu. The completion toast is the signal that it has
        // finished.
        shadowOf(activity).clickMenuItem(R.id.all_check_on)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.toast_text_word_list_check_completed) }
        assertEquals(activity.getString(R.string.toast_text_word_list_check_completed), ShadowToast.getTextOfLatestToast())
        assertTrue((0 until adapter.itemCount).all { (adapter.getItem(it) as ScoreDetail).isArchived })
        // Only the category 52 row is read back from Realm, and it is still not archived.
        assertEquals(listOf(false), Realm.getDefaultInstance().where(ScoreDetail::class.java).findAll().filter { it.categoryId == "52" }.map { it.isArchived })
    }

    @Test
    fun withoutChapterIdsTheListClosesBeforeItLoads() {
        // A bare intent with only key_book_id, and only create(), so the activity closes during
        // onCreate.
        list = Robolectric.buildActivity(LegacyWordListActivity::class.java,
            android.content.Intent(context, LegacyWordListActivity::class.java).putExtra("key_book_id", "01HBK0000000000000000000B1")).create()
        assertTrue(list.get().isFinishing)
        // The progress bar is still visible, since loading never began.
        assertEquals(View.VISIBLE, list.get().findViewById<ProgressBar>(R.id.progress_bar).visibility)
    }

    @Test
    fun aFreeUserSeesTheCategorysFreeWordsOnly() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showed_user_generated_words_tutorial", true).apply()
        // List mode Free in the drawer_user preferences, together with current rank 2, restricts
        // the list.
        context.getSharedPreferences("drawer_user", android.content.Context.MODE_PRIVATE).edit().putString("word_list_mode", "Free").apply()
        UserManager.getInstance().setCurrentRank(context, 2)
        UserManager.getInstance().setCurrentCategory(context, WordCategory("TOEIC", id = 61, wordCount = 4, freeWordCount = 2))
        // Worked case: four rank-2 rows and one rank-1 row under category 61, with freeWordCount
        // 2. The list shows free1 and free2, so the rank-1 row is left out and only two of the
        // four rank-2 rows appear.
        val words = (1..4).map { i -> ScoreDetail(Word(id = "fw$i", englishText = "free$i", japaneseText = "無料$i"), "61").apply { rankId = 2 } } +
            ScoreDetail(Word(id = "fw-rank1", englishText = "rank1", japaneseText = "階級1"), "61").apply { rankId = 1 }
        Realm.getDefaultInstance().executeTransaction { realm -> words.forEach { realm.copyToRealm(it) } }

        list = Robolectric.buildActivity(LegacyWordListActivity::class.java,
            LegacyWordListActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1"))).setup()
        waitUntil { list.get().findViewById<ProgressBar>(R.id.progress_bar).visibility == View.GONE }
        val adapter = list.get().findViewById<RecyclerView>(R.id.word_list_view).adapter as WordListAdapter
        assertEquals(listOf("free1", "free2"), (0 until adapter.itemCount).map { (adapter.getItem(it) as ScoreDetail).english })
    }
}
