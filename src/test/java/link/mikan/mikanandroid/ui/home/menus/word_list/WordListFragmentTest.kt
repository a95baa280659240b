package link.mikan.mikanandroid.ui.home.menus.word_list

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.word_details.WordDetailsActivity
import link.prirovex.mikanandroid.domain.entity.Word
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The drawer's word list (no caller places it: the drawer home is not built), shown by a fragment transaction in the app's home activity: a category's words from the device's store, a page at a time. */
@RunWith(RobolectricTestRunner::class)
class WordListFragmentTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theCategorysWordsAreListedAPageAtATimeAndOneIsCheckedAndOpened() {
        val words = (1..22).map { ScoreDetail(Word(id = "w$it", englishText = "word$it", japaneseText = "単語$it"), "41") } +
            ScoreDetail(Word(id = "other", englishText = "other", japaneseText = "他"), "42")
        Realm.getDefaultInstance().executeTransaction { realm -> words.forEach { realm.copyToRealm(it) } }
        val activity = home.setup().get()
        val fragment = WordListFragment().apply { arguments = Bundle().apply { putParcelable("category", WordCategory("TOEIC", id = 41, wordCount = 22)) } }
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.word_list_view)
        list.measure(0, 0)
        list.layout(0, 0, 480, 600)
        val adapter = list.adapter as WordListAdapter
        // the first page: twenty of the category's words, then the loading footer
        assertEquals(21, adapter.itemCount)
        assertEquals((1..20).map { "word$it" }, (0 until 20).map { (adapter.getItem(it) as ScoreDetail).english })
        val row = list.findViewHolderForAdapterPosition(1) as WordListAdapter.WordViewHolder
        assertEquals("word2", row.itemView.findViewById<TextView>(R.id.english_text_view).text.toString())
        assertEquals("単語2", row.itemView.findViewById<TextView>(R.id.japanese_text_view).text.toString())

        // a check marks the word in the store; a tap opens the word's details
        row.checkBox.performClick()
        assertTrue(Realm.getDefaultInstance().where(ScoreDetail::class.java).findAll().single { it.id == "w2" }.isArchived)
        row.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WordDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("word2", opened.getStringExtra(WordDetailsActivity.KEY_WORD))

        // the next page loads at the list's end: the last two words, and the footer goes
        list.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((1..22).map { "word$it" }, (0 until 22).map { (adapter.getItem(it) as ScoreDetail).english })
        list.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(22, adapter.itemCount)
    }
}
