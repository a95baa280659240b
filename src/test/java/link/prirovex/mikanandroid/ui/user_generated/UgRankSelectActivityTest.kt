/*
 * Opens the rank select through createIntent with two selected words, against a local backend
 * server. The test registers a "Kitchen" chapter before setup, adds an "Office" rank through
 * AddRankDialog, then picks that rank. It checks that the words were imported in their given order
 * into both the local Realm rank and the backend chapter of the same name. The controller is built
 * at construction but only set up inside the test, once the backend holds the chapter. stop() then
 * tears down the activity, the server and WorkManager's static state.
 */
package link.prirovex.mikanandroid.ui.user_generated

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.books.GeneratedBookUseCaseImpl
import app.graphql.FindOrCreateGeneratedBookMutation
import dagger.hilt.internal.GeneratedComponentManagerHolder
import database.UserGeneratedRank
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.legacy.HistoryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The rank select, started by its createIntent with the words the word list selected, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UgRankSelectActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Two words with ids w1 and w3; their order here is the order the assertions expect after the
     * import.
     */
    private val words = listOf(Word(id = "w1", englishText = "deadline", japaneseText = "締め切り", partOfSpeech = "NOUN"),
        Word(id = "w3", englishText = "colleague", japaneseText = "同僚", partOfSpeech = "NOUN")).map { HistoryItem(it, "EnglishToJapanese", false) }
    /**
     * Only built here; setup() waits until the test has registered "Kitchen", so the first load
     * sees it.
     */
    private val select = Robolectric.buildActivity(UgRankSelectActivity::class.java, UgRankSelectActivity.createIntent(context, words))

    @After
    fun stop() {
        select.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 50 ms. It returns on timeout
     * without failing.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun ranks(): List<TextView> {
        val recycler = select.get().findViewById<RecyclerView>(R.id.rv_ug_rank_select)
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows. Only the
        // rows created by this layout are returned.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as TextView }
    }

    private fun editText(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) }
    }

    @Test
    fun aRankMadeHereIsChosenAndTheWordsAreImportedIntoIt() {
        val component = (context as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        runBlocking {
            val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()
        }
        select.setup()
        // The progress bar going to GONE marks the end of the rank load.
        waitUntil { select.get().findViewById<View>(R.id.pb_ug_rank_select).visibility == View.GONE }
        assertEquals(listOf("Kitchen"), ranks().map { it.text.toString() })

        // a new rank: its name in the dialog, then it heads the list
        select.get().findViewById<View>(R.id.btn_ug_rank_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also checks that exactly one AddRankDialog is attached.
        val dialog = (select.get().supportFragmentManager.fragments.single { it is AddRankDialog } as DialogFragment).dialog as AlertDialog
        editText(dialog.window!!.decorView)!!.setText("Office")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ranks().size == 2 }
        // The new rank is placed ahead of the existing one.
        assertEquals(listOf("Office", "Kitchen"), ranks().map { it.text.toString() })

        // Choosing a rank imports the selected words into it and finishes the activity.
        ranks()[0].performClick()
        waitUntil { select.get().isFinishing }
        assertTrue(select.get().isFinishing)
        val rank = UserGeneratedRank.find(Realm.getDefaultInstance(), "Office")!!
        assertEquals(listOf("deadline", "colleague"), rank.words.map { it.english })
        val imported = runBlocking {
            val chapters = GeneratedBookUseCaseImpl(component.generatedBookRepository).let { useCase ->
                val book = component.offlineRepository.fetchStats().getOrThrow()
                useCase.getBook(book.id).getOrThrow().chapters
            }
            // The backend side: the words of the book's chapter named "Office", found through the
            // stats id and the use case.
            GeneratedBookUseCaseImpl(component.generatedBookRepository).getGeneratedWordsByChapterId(chapters.single { it.name == "Office" }.id).getOrThrow().words
        }
        assertEquals(listOf("deadline", "colleague"), imported.map { it.english })
    }
}
