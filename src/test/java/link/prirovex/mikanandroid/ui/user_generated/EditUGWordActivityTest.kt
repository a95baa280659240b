/*
 * Opens the user word editor through its createAddIntent and createEditIntent against a local
 * backend server. It checks that a saved word reaches the right backend chapter and the matching
 * local Realm rank. Most tests first call book(), which finds or creates the user's generated book
 * and registers a "Kitchen" chapter. Dialogs are driven through the activity's last
 * DialogFragment, and each wait idles the main looper while polling. Every test must assign
 * `editor`, since stop() destroys it before shutting down the server and WorkManager.
 */
package link.prirovex.mikanandroid.ui.user_generated

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.books.GeneratedBookUseCaseImpl
import app.graphql.FindOrCreateGeneratedBookMutation
import app.word.entity.AddWordsInput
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
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendServer

/** The word editor, started by its createAddIntent/createEditIntent, over the backend stand-in: a word is written, its rank chosen. */
@RunWith(RobolectricTestRunner::class)
class EditUGWordActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val component = (context as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val generated = GeneratedBookUseCaseImpl(component.generatedBookRepository)
    /**
     * Assigned in each test; stop() reads it, so a test that fails before assigning it also fails
     * in teardown.
     */
    private lateinit var editor: ActivityController<EditUGWordActivity>
    /**
     * The id returned when book() registers the "Kitchen" chapter.
     */
    private lateinit var kitchen: String

    @After
    fun stop() {
        editor.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 50 ms between checks. On
     * timeout it returns without failing, and the assertion that follows reports the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun book(): String = runBlocking {
        // Finds or creates the user's generated book on the backend, then registers the "Kitchen"
        // chapter in it.
        val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
        kitchen = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
        book.id
    }

    private fun chapterWords(name: String): List<String> = runBlocking {
        // Finds the book through the id from offlineRepository's stats and picks the first chapter
        // with that name. If no chapter matches, the result is an empty list rather than an error.
        val chapter = generated.getBook(component.offlineRepository.fetchStats().getOrThrow().id).getOrThrow().chapters.firstOrNull { it.name == name }
        chapter?.let { generated.getGeneratedWordsByChapterId(it.id).getOrThrow().words.map { word -> word.english } }.orEmpty()
    }

    private fun <T : View> view(id: Int): T = editor.get().findViewById(id)

    private fun dialog(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        // Idles first so that a dialog requested by the last click is attached, then takes the
        // most recently added DialogFragment.
        return (editor.get().supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog as AlertDialog
    }

    private fun choose(index: Int) {
        val list = dialog().listView
        // Clicks the row at `index` in the dialog's list, passing the index as both position and
        // row id.
        list.performItemClick(list, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches depth-first for the first EditText under a view, since the add dialog's text field
     * has no known id here.
     */
    private fun editText(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) }
    }

    @Test
    fun aNewWordIsWrittenAndFiledUnderARankMadeForIt() {
        book()
        editor = Robolectric.buildActivity(EditUGWordActivity::class.java, EditUGWordActivity.createAddIntent(context, false)).setup()
        // The registered "Kitchen" chapter appears as the rank button's default once the ranks
        // have loaded.
        waitUntil { view<Button>(R.id.button_rank).text == "Kitchen" }
        view<EditText>(R.id.edit_text_english).setText("kettle")
        view<EditText>(R.id.edit_text_japanese).setText("やかん")
        view<Button>(R.id.text_parts_of_speech).performClick()
        choose(0)
        // The first part-of-speech choice shows as "名".
        assertEquals("名", view<Button>(R.id.text_parts_of_speech).text)
        // the rank: a new one from the rank list's add button, then chosen from the list
        view<Button>(R.id.button_rank).performClick()
        // The rank list's positive button opens the dialog for adding a new rank.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val add = dialog()
        editText(add.window!!.decorView)!!.setText("Garden")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { editor.get().supportFragmentManager.fragments.any { it is ChoiceDialog && it.dialog?.isShowing == true } }
        // Index 1 of the reopened rank list is the new "Garden" rank, as the assertion below
        // confirms.
        choose(1)
        assertEquals("Garden", view<Button>(R.id.button_rank).text)
        assertTrue(view<Button>(R.id.button_commit_save).isEnabled)

        view<Button>(R.id.button_commit_save).performClick()
        // The activity finishes as soon as save is clicked, but the word reaches the backend
        // later, so the next line waits for it.
        assertTrue(editor.get().isFinishing)
        waitUntil { chapterWords("Garden").isNotEmpty() }
        assertEquals(listOf("kettle"), chapterWords("Garden"))
        // The word is also filed under the local Realm rank of the same name.
        assertEquals(listOf("kettle"), UserGeneratedRank.find(Realm.getDefaultInstance(), "Garden").words.map { it.english })
    }

    @Test
    fun anEditedWordIsSavedAndHandedBack() {
        book()
        // Puts the misspelt "kettel" into Kitchen on the backend, so that the edit has a real word
        // id to update.
        runBlocking { component.generatedBookRepository.submitRequest(AddWordsInput(kitchen, listOf(AddWordsInput.Word("kettel", "やかん", "NOUN")))).getOrThrow() }
        val id = runBlocking { generated.getGeneratedWordsByChapterId(kitchen).getOrThrow().words.single().id }
        // The chapterId set here tells the editor which chapter the edited word belongs to.
        val word = HistoryItem(Word(id = id, orderNumber = 1, englishText = "kettel", japaneseText = "やかん", partOfSpeech = "NOUN"), "EnglishToJapanese", true)
            .apply { chapterId = kitchen }
        editor = Robolectric.buildActivity(EditUGWordActivity::class.java, EditUGWordActivity.createEditIntent(context, word)).setup()
        waitUntil { view<EditText>(R.id.edit_text_english).text.toString() == "kettel" }
        view<EditText>(R.id.edit_text_english).setText("kettle")
        view<Button>(R.id.button_rank).performClick()
        // Index 0 keeps the word under Kitchen.
        choose(0)
        view<Button>(R.id.button_commit_save).performClick()
        waitUntil { chapterWords("Kitchen") == listOf("kettle") }
        assertEquals(listOf("kettle"), chapterWords("Kitchen"))
        // The editor hands back the edited word as a HistoryItem under the "word" extra.
        val result = shadowOf(editor.get()).resultIntent.getSerializableExtra("word") as HistoryItem
        assertEquals("kettle", result.english)
    }

    @Test
    fun aWordSavedToGoOnIsFiledUnderItsRank() {
        book()
        editor = Robolectric.buildActivity(EditUGWordActivity::class.java, EditUGWordActivity.createAddIntent(context, false)).setup()
        waitUntil { view<Button>(R.id.button_rank).text == "Kitchen" }
        view<EditText>(R.id.edit_text_english).setText("kettle")
        view<EditText>(R.id.edit_text_japanese).setText("やかん")
        view<Button>(R.id.text_parts_of_speech).performClick()
        choose(0)
        view<Button>(R.id.button_continue_save).performClick()
        // Checked without waiting, so the local rank must already hold the word when the
        // continue-save click returns.
        assertEquals(listOf("kettle"), UserGeneratedRank.find(Realm.getDefaultInstance(), "Kitchen").words.map { it.english })
    }
}
