/*
 * Opens the my words book from the home screen and checks the user's book end to end. The test
 * seeds the backend with a generated book holding "Kitchen" and "Garden" chapters, two words in
 * Kitchen and a favourite mark. It then follows the favourites shelf to the book and its edit
 * button into MyWordsBookActivity, where it opens the first chapter and adds a word. Waits advance
 * the main looper's clock in 50 ms steps, because the screens retry on that clock. The final check
 * polls the backend until the added word is saved.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import link.mikan.mikanandroid.ui.book_list.openShelf
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.graphql.FindOrCreateGeneratedBookMutation
import app.word.entity.AddWordsInput
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.backend.BackendServer

/** The user's own book's edit button opens the my words book: its chapters, a chapter's words, and a word added there. */
@RunWith(RobolectricTestRunner::class)
class MyWordsBookActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Built at construction and set up inside the test after seeding; stop() destroys it.
     */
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

    /**
     * Returns after ten seconds even if the text never appears; the following step then fails.
     */
    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            // the screens' retries pause on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    @Test
    fun theEditButtonOpensTheChaptersAndAChapterItsWords() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        lateinit var kitchen: String
        // The book's name is returned because the favourites shelf lists the book by that name.
        val name = runBlocking {
            val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            kitchen = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
            component.generatedBookRepository.register(book.id, "Garden").getOrThrow()
            component.generatedBookRepository.submitRequest(AddWordsInput(kitchen, listOf(
                AddWordsInput.Word("kettle", "やかん", "NOUN"), AddWordsInput.Word("whisk", "泡立て器", "NOUN")))).getOrThrow()
            // Marking the book as a favourite is what puts it on the "お気に入り" shelf.
            component.favoriteBookRepository.addFavoriteBook(book.id).getOrThrow()
            book.name
        }
        home.setup()
        waitFor("お気に入り")
        compose.openShelf("お気に入り")                      // the favourite list shows the user's book by name
        waitFor(name)
        compose.onAllNodesWithText(name)[0].performClick()
        waitFor("Kitchen")
        // The edit button starts MyWordsBookActivity. It is captured as the next started activity
        // rather than run inside home.
        compose.onAllNodesWithText("編集")[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(MyWordsBookActivity::class.java.name, intent.component?.className)

        val myWords = Robolectric.buildActivity(MyWordsBookActivity::class.java, intent).setup()
        // the device reports its network as it does when the screen registers for it
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        // Calls every registered network callback with an available network. The screen's own
        // callback is among them only because it has already registered during setup.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        try {
            waitFor("Garden")
            // "第1章" is the label of the first chapter, which is Kitchen with its two words.
            assertTrue(compose.onAllNodesWithText("第1章").fetchSemanticsNodes().isNotEmpty())
            compose.onAllNodesWithText("第1章")[0].performClick()
            waitFor("whisk")
            assertTrue(compose.onAllNodesWithText("kettle").fetchSemanticsNodes().isNotEmpty())
            assertTrue(compose.onAllNodesWithText("泡立て器").fetchSemanticsNodes().isNotEmpty())
            // a new word: the add button gives a blank card; once typed and the typing ended (the add button again), it is saved
            val addButton = app.getString(link.prirovex.mikanandroid.R.string.time_zone_selection_dialog_title)
            compose.onAllNodesWithText(addButton)[0].performClick()
            // the new card is the list's last item (after the top spacer and the two words)
            compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("kettle"))).performScrollToIndex(3)
            waitFor("英単語を入力")
            compose.onAllNodesWithText("英単語を入力")[0].performTextInput("ladle")
            compose.onAllNodesWithText("日本語の意味を入力")[0].performTextInput("おたま")
            // The second press of the add button ends the typing, which saves the card.
            compose.onAllNodesWithText(addButton)[0].performClick()
            val end = System.currentTimeMillis() + 10_000
            var saved = emptyList<String>()
            // Polls the Kitchen chapter on the backend every 50 ms for up to ten seconds,
            // advancing the looper clock each time, until "ladle" is among its words.
            while ("ladle" !in saved && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                Thread.sleep(50)
                saved = runBlocking { component.generatedBookRepository.fetchProfile(kitchen).getOrThrow()!!.words.map { it.english } }
            }
            // The new word comes after the two seeded words.
            assertEquals(listOf("kettle", "whisk", "ladle"), saved)
        } finally {
            // Destroys the activity even when an assertion fails, so that its work does not
            // outlive the test.
            myWords.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
