/*
 * Signs in anonymously, stores one Realm rank and opens the editor from createAddIntent, then
 * drives it as a user would: fill the English and Japanese fields, pick a part of speech, add a
 * rank through the rank dialog, and save. Dialogs are DialogFragments reached through dialog(),
 * which idles the main looper and takes the last DialogFragment in the fragment manager, so each
 * step acts on the dialog currently on top. Saving is checked twice. The word is checked at once
 * in Realm. Then Firestore is polled through the book, chapter and word data sources until the
 * word appears under a chapter named after the rank. Teardown destroys the editor and signs out.
 */
package link.mikan.mikanandroid.ui.home.menus.user_generated_category

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import database.UserGeneratedRank
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedWordDataSourceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The legacy word editor, started as the drawer starts it (createAddIntent from the top navigation): a word is written, a new rank made for it, and the word filed there and copied to the user's book in Firestore. */
@RunWith(RobolectricTestRunner::class)
class LegacyEditUGWordActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Assigned in the test after the rank is stored, because the editor reads the ranks when it is
     * set up.
     */
    private lateinit var editor: ActivityController<LegacyEditUGWordActivity>

    @After
    fun stop() {
        editor.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 50 ms each round; on timeout
     * it returns without error, leaving the next assertion to fail.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun <T : View> view(id: Int): T = editor.get().findViewById(id)

    private fun dialog(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        // last { } throws NoSuchElementException when no dialog fragment is attached.
        return (editor.get().supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog as AlertDialog
    }

    private fun choose(index: Int) {
        val list = dialog().listView
        // The list itself is passed as the view, and the index serves as both position and id for
        // the item click listener.
        list.performItemClick(list, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A depth-first search that returns the first EditText in the tree, or null if there is none;
     * this is how the add-rank dialog's input is found.
     */
    private fun editText(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) }
    }

    /** The English of the words in the chapter of that name of the user's book in Firestore. */
    private fun firestoreWords(chapterName: String): List<String> = runBlocking {
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        // The !! throws if the signed-in user has no book; a missing chapter instead gives an
        // empty list through orEmpty.
        val bookId = UserGeneratedBookDataSourceImpl(db, auth).getBook()!!.id
        val chapter = UserGeneratedChapterDataSourceImpl(db, auth).getChapters(bookId).firstOrNull { it.name == chapterName }
        chapter?.let { UserGeneratedWordDataSourceImpl(db, auth).getWords(bookId, it.id).map { word -> word.englishText } }.orEmpty()
    }

    @Test
    fun aNewWordIsFiledUnderANewRankAndCopiedToTheUsersBook() {
        FirebaseAuth.getInstance().signInAnonymously()
        UserGeneratedRank.addRank(Realm.getDefaultInstance(), "Legacy verbs")
        // The rank added just above must exist before setup, because the rank button's first text
        // comes from it.
        editor = Robolectric.buildActivity(LegacyEditUGWordActivity::class.java, LegacyEditUGWordActivity.createAddIntent(context, true)).setup()
        // the drawer lists its entries; the rank offered first is the one last made
        assertEquals(7, view<ListView>(R.id.nav_menu_items).adapter.count)
        assertEquals("Legacy verbs", view<Button>(R.id.button_rank).text)
        view<EditText>(R.id.edit_text_english).setText("spoon")
        view<EditText>(R.id.edit_text_japanese).setText("スプーン")
        // Filling both texts alone does not enable save.
        assertFalse(view<Button>(R.id.button_commit_save).isEnabled)
        view<Button>(R.id.text_parts_of_speech).performClick()
        choose(0)
        // Index 0 of the part-of-speech list shows as 名 on its button.
        assertEquals("名", view<Button>(R.id.text_parts_of_speech).text)

        // a new rank from the rank list's add button; an existing name is refused
        view<Button>(R.id.button_rank).performClick()
        // The rank list dialog's positive button is its add button, which opens a second dialog
        // for the new rank's name.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var add = dialog()
        editText(add.window!!.decorView)!!.setText("Legacy verbs")
        // The existing name is refused, so dialog() is expected to return the same add dialog for
        // the second attempt.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        add = dialog()
        editText(add.window!!.decorView)!!.setText("Legacy nouns")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the dialog on top lists two ranks, the stored one and the new one; index 1
        // is then the new rank.
        waitUntil { (dialog().listView?.adapter?.count ?: 0) == 2 }
        choose(1)
        assertEquals("Legacy nouns", view<Button>(R.id.button_rank).text)
        assertTrue(view<Button>(R.id.button_commit_save).isEnabled)

        view<Button>(R.id.button_commit_save).performClick()
        // Saving finishes the editor at once, while the Firestore copy follows asynchronously,
        // hence the poll below.
        assertTrue(editor.get().isFinishing)
        assertEquals(listOf("spoon"), UserGeneratedRank.find(Realm.getDefaultInstance(), "Legacy nouns").words.map { it.english })
        waitUntil { firestoreWords("Legacy nouns").isNotEmpty() }
        assertEquals(listOf("spoon"), firestoreWords("Legacy nouns"))
    }
}
