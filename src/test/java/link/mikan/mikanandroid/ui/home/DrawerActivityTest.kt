/*
 * Seeds the device store with one chosen book of two ranks, four words and today's two swipe
 * records, then starts the drawer home. The test checks the top screen's figures, the ranking from
 * the stub server, the word-list start resolved through Firestore, and the drawer's entries. Each
 * test instance starts its own server and publishes its address before any activity is built. The
 * teardown idles the looper, empties the Realm store, stops the server and resets WorkManager.
 * seed() runs before the activity is built, because the assertions follow straight after setup.
 * The second test repeats the seed without the purchase.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord
import link.mikan.mikanandroid.ui.home.menus.notification.NotificationFragment
import link.mikan.mikanandroid.ui.home.menus.user_generated_category.LegacyEditUGWordActivity
import link.mikan.mikanandroid.ui.home.other.menu.OtherMenuFragment
import link.mikan.mikanandroid.ui.home.performance.PerformanceActivity
import link.mikan.mikanandroid.ui.pro.MyPageActivity
import link.prirovex.mikanandroid.legacy.Word2
import link.mikan.mikanandroid.ui.word_list.LegacyWordListActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.fakes.RoboMenuItem
import ll.Category
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.util.Date

/**
 * The drawer home, started by its explicit intent: its top screen shows the chosen book's ranks and words and today's
 * figures from the device's store, and the drawer's entries open what they name.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerActivityTest {
    /**
     * Port 0 takes a free port, and the address is set while the test object is constructed,
     * before any activity reads it.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        // Idling first lets queued main-thread work finish before the store it may still read is
        // emptied.
        shadowOf(Looper.getMainLooper()).idle()
        // the device's store is one per process: the next test starts from an empty one
        (Realm::class.java.getDeclaredField("STORE").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Builds a word in category "41" at the given rank; only the id, the texts derived from it and
     * the rank vary, every other field is fixed.
     */
    private fun word(id: Int, rank: Int) = Word2(id, "word$id", "単語$id", Word2.Category("41"), rank, 0, false, false, false, 0.0, 0, 0)

    /** The user's chosen book (two ranks) with four words, two of them studied today. */
    private fun seed(bought: Boolean): Context {
        val app: Context = ApplicationProvider.getApplicationContext()
        AppPreferences.getInstance().setNickname(app, "Hanako")
        AppPreferences.getInstance().setDailyGoal(app, 10)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tutorial_step", 5).apply()
        // Id 41 ties the chosen book to the Realm Category, to the words' category "41" and to the
        // Firestore book's legacy_ids.
        UserManager.getInstance().setCurrentCategory(app, WordCategory("TOEIC 600", id = 41))
        val now = Date()
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(Category(41, "TOEIC 600", "toeic600", 2, 2, 2, bought, bought))
            // Words 1 to 3 are in rank 1 and word 4 in rank 2; only words 1 and 2 get today's
            // records.
            listOf(word(1, 1), word(2, 1), word(3, 1), word(4, 2)).forEach { realm.copyToRealm(it) }
            realm.copyToRealm(SwipeCardRecord("1", 0, 1, now, 150)) // learned
            realm.copyToRealm(SwipeCardRecord("2", 2, 1, now, 40)) // swiped away more often: weak
        }
        return app
    }

    @Test
    fun showsTheBookAndTodaysFiguresAndTheDrawerOpensItsEntries() {
        val app = seed(bought = true)
        val db = FirebaseFirestore.getInstance()
        // The Firestore book lists legacy id 41, which is what lets the word-list start find
        // fs-toeic600 from the Realm category; its chapters are ordered 1 and 2.
        db.document("books/fs-toeic600").set(mapOf("name" to "TOEIC 600", "legacy_ids" to listOf(41)))
        db.document("books/fs-toeic600/chapters/fs-rank1").set(mapOf("name" to "Rank 1", "order_number" to 1))
        db.document("books/fs-toeic600/chapters/fs-rank2").set(mapOf("name" to "Rank 2", "order_number" to 2))

        val controller = Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.newIntent(app)).setup()
        // Runs the main-thread work that the activity posts during setup before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("top_fragment") is TopFragment)
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("TOEIC 600", text(R.id.toolbar_title_view))
        assertEquals("Hanakoさん", text(R.id.nav_header_text_view))
        // today's figures: two cards, 190 seconds; the goal of ten less the two
        assertEquals("3分10秒", text(R.id.time_text_view))
        assertEquals("2語", text(R.id.total_learned_text_view))
        assertEquals("8", text(R.id.daily_goal_button))
        // rank 1 of 2: one word never learned, one weak
        assertEquals("ランク 1 / 2", text(R.id.current_rank_text_view))
        assertEquals("新しい単語 1語", text(R.id.new_learn_button))
        assertEquals("苦手な単語 1語", text(R.id.unarchived_learn_button))
        assertTrue(activity.findViewById<Button>(R.id.unarchived_learn_button).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cover_view).visibility)
        // the ranking the server gives for the two words: behind the seed's two users
        val end = System.currentTimeMillis() + 10_000
        // The ranking arrives from the server asynchronously, so the loop idles and sleeps for up
        // to ten seconds until it reads 3位.
        while (text(R.id.ranking_text_view) != "3位" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
        assertEquals("3位", text(R.id.ranking_text_view))
        // a week with learning: last week's performance opens once
        assertEquals(PerformanceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the word list of the rank: the book and its chapter from Firestore
        val top = activity.supportFragmentManager.findFragmentByTag("top_fragment") as TopFragment
        var opened: android.content.Intent? = null
        val until = System.currentTimeMillis() + 10_000
        // The menu item is selected again on each round, since an early selection may not yet lead
        // to the word list; each round drains every start queued so far.
        while (opened == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
            top.onOptionsItemSelected(RoboMenuItem(R.id.menu_word_list))
            // generateSequence pulls started-for-result intents until the queue gives null,
            // stopping at the first word-list start.
            opened = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component!!.className == LegacyWordListActivity::class.java.name }
        }
        assertEquals(LegacyWordListActivity::class.java.name, opened!!.component!!.className)
        assertEquals("fs-toeic600", opened.getStringExtra("key_book_id"))
        // Only rank 1's chapter is passed, matching the current rank shown as 1 of 2.
        assertEquals(arrayListOf("fs-rank1"), opened.getSerializableExtra("key_chapter_ids"))
        shadowOf(activity).nextStartedActivity // the same start, in the list of all

        val menu = activity.findViewById<ListView>(R.id.nav_menu_items)
        // The notification and other entries swap the fragment in fragment_container; each click
        // passes its row position and the entry's id.
        menu.performItemClick(null, 4, R.id.nav_notification.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is NotificationFragment)
        assertEquals("お知らせ", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())

        menu.performItemClick(null, 5, R.id.nav_other.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is OtherMenuFragment)

        // My page and the user word editor start activities instead of swapping the fragment.
        menu.performItemClick(null, 1, R.id.nav_my_page.toLong())
        assertEquals(MyPageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        menu.performItemClick(null, 2, R.id.nav_user_generated_category.toLong())
        assertEquals(LegacyEditUGWordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBookNotBoughtShowsItsFreeWordsOnly() {
        // The same seed, but with both purchase flags false.
        val app = seed(bought = false)
        val controller = Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.newIntent(app)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        // the first two words of rank 1 are free: both studied, one of them weak
        assertEquals("無料ランク", text(R.id.current_rank_text_view))
        assertEquals("無料の単語", text(R.id.selected_rank_text_view))
        // Without the purchase, the new-words button offers random study instead of a word count.
        assertEquals("ランダムに学習", text(R.id.new_learn_button))
        assertEquals("苦手な単語 1語", text(R.id.unarchived_learn_button))
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
