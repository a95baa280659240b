/*
 * Drives WordListActivity under Robolectric against a local BackendServer, whose URL goes into the
 * backend.url system property before any activity is built. Each test sets up a controller, then
 * waits in rows() for the adapter to fill and lays the RecyclerView out so its children exist. It
 * then checks taps, the long-press selection and the intents they start. The tutorial preference
 * decides whether the tutorial fragment appears, so tests that skip it set the flag before setup.
 * stop() tears the activity down before the server and resets WorkManager's static state for the
 * next test.
 */
package link.prirovex.mikanandroid.ui.word_list

import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.word_details.WordDetailsActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import stubs.backend.BackendServer

/** The word list, started as Android starts it (its createIntent's extras), over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WordListActivityTest {
    /**
     * Port 0 lets the server pick a free port. The property is set while this field initialises,
     * so it is in place before the controller below is built.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Built but not yet created. A test either calls setup() on it or replaces it with its own
     * controller, and stop() destroys whichever one is current.
     */
    private var list: ActivityController<WordListActivity> = Robolectric.buildActivity(WordListActivity::class.java,
        WordListActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1")))

    @After
    fun stop() {
        list.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Reflection clears the static default instance as well as the delegate, so a later test's
        // application creates its own WorkManager.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 50 ms while the words arrive from
     * the server. On timeout it returns the still-empty recycler, and the caller's asserts fail.
     * Measuring with 0,0 and laying out at 1080 by 1920 creates the child views that getChildAt
     * reads.
     */
    private fun rows(): RecyclerView {
        val recycler = list.get().findViewById<RecyclerView>(R.id.recycler_view)
        val end = System.currentTimeMillis() + 10_000
        while ((recycler.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return recycler
    }

    private fun english(row: android.view.View) = row.findViewById<TextView>(R.id.word_english).text.toString()

    @Test
    fun aChaptersWordsAreListedAndATapOpensTheWordsDetails() {
        // Marks the tutorial as already seen, so no tutorial fragment is added over the list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showed_user_generated_words_tutorial", true).apply()
        list.setup()
        val recycler = rows()
        assertEquals(4, recycler.adapter!!.itemCount)
        assertEquals(listOf("deadline", "submit"), (0..1).map { english(recycler.getChildAt(it)) })
        recycler.getChildAt(1).performClick()
        val details = shadowOf(list.get()).nextStartedActivity
        assertEquals(WordDetailsActivity::class.java.name, details.component?.className)
        assertEquals("submit", details.getStringExtra(WordDetailsActivity.KEY_WORD))
        assertEquals("c1", details.getStringExtra(WordDetailsActivity.KEY_CHAPTER_ID))
    }

    @Test
    fun theFirstVisitShowsTheTutorialOnceAndSelectedWordsGoToTheRankSelect() {
        list.setup()
        val recycler = rows()
        assertNotNull(list.get().supportFragmentManager.findFragmentByTag(WordListTutorialFragment.tag))
        // Showing the tutorial also stores the flag, so a second visit would not show it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showed_user_generated_words_tutorial", false))
        // a long press starts the selection, a tap adds a word to it
        recycler.getChildAt(0).performLongClick()
        recycler.getChildAt(2).performClick()
        // The title counts two selected rows: row 0 from the long press and row 2 from the tap.
        assertEquals("2件選択中", list.get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        list.get().onOptionsItemSelected(RoboMenuItem(R.id.add))
        val rankSelect = shadowOf(list.get()).nextStartedActivity
        assertEquals(UgRankSelectActivity::class.java.name, rankSelect.component?.className)
        @Suppress("UNCHECKED_CAST")
        val words = rankSelect.getSerializableExtra("key_words") as List<HistoryItem>
        // Selection order is kept, so the long-pressed word comes before the tapped one.
        assertEquals(listOf("deadline", "colleague"), words.map { it.spelling })
    }

    @Test
    fun aUsersOwnBookListsItsGeneratedWordsAndAListWithoutChaptersCloses() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showed_user_generated_words_tutorial", true).apply()
        // Uses the app's Hilt component to call the GraphQL client and repository directly. This
        // creates a generated book with one chapter holding two words before the activity starts.
        val component = (context as dagger.hilt.internal.GeneratedComponentManagerHolder).generatedComponent() as link.prirovex.mikanandroid.AppComponent
        val (book, kitchen) = kotlinx.coroutines.runBlocking {
            val book = component.apolloClient.mutation(app.graphql.FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            // register yields the new chapter's id, which becomes the only chapter id in the
            // intent below.
            val kitchen = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
            component.generatedBookRepository.submitRequest(app.word.entity.AddWordsInput(kitchen, listOf(
                app.word.entity.AddWordsInput.Word("kettle", "やかん", "NOUN"), app.word.entity.AddWordsInput.Word("whisk", "泡立て器", "NOUN")))).getOrThrow()
            book.id to kitchen
        }
        list = Robolectric.buildActivity(WordListActivity::class.java, WordListActivity.createIntent(context, book, arrayListOf(kitchen))).setup()
        val recycler = rows()
        assertEquals(listOf("kettle", "whisk"), (0 until recycler.childCount).map { english(recycler.getChildAt(it)) })
        // Destroyed by hand because the next assignment replaces list, and stop() only tears down
        // the controller list holds at that time.
        list.pause().stop().destroy()

        // no chapter ids: the list closes before it loads anything
        list = Robolectric.buildActivity(WordListActivity::class.java,
            android.content.Intent(context, WordListActivity::class.java).putExtra("key_book_id", book)).setup()
        assertTrue(list.get().isFinishing)
    }
}
