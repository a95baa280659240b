/*
 * Drives the home screen end to end against a local BackendServer. The test seeds data through the
 * app's own Hilt component: it creates a generated book, registers a chapter, adds two words and
 * favourites the book. It then walks the UI from the favourite shelf to the chapter's question
 * list and checks that a word's 詳細 starts QuestionDetailActivity. Compose and main-looper work is
 * pumped by hand through waitFor. The teardown destroys the activity before stopping the server,
 * then clears WorkManager's static instance so the next test in the process can initialize it
 * again.
 */
package app.bookdetail

import link.mikan.mikanandroid.ui.book_list.openShelf
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.graphql.FindOrCreateGeneratedBookMutation
import app.word.entity.AddWordsInput
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A chapter of the user's own book opens its question list; a word's 詳細 opens the word's detail. */
@RunWith(RobolectricTestRunner::class)
class UserGeneratedQuestionListDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Port 0 lets the OS choose a free port. Field initializers run top to bottom, so backend.url
     * is already set before the activity below is built or set up.
     */
    private val server = stubs.backend.BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Only built here. setup() runs later in the test, after the seed data exists on the server.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // Runs the activity's lifecycle down first and idles the looper so posted work finishes.
        // Only then is the server stopped.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        // WorkManager keeps its instance in static fields. Clearing the delegate and, by
        // reflection, sDefaultInstance lets the next test's application initialize it anew.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 50 ms each round, until some
     * node shows the text. On timeout it returns silently, so the click or assertion that follows
     * is what fails.
     */
    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun aChapterTapListsItsWordsAndOpensAWordsDetail() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The Robolectric application is the Hilt application here, so its generated component
        // gives the test the app's Apollo client and repositories.
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val name = runBlocking {
            val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            // getOrThrow()!! fails the test on an error result and on a null chapter id.
            val chapterId = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
            component.generatedBookRepository.submitRequest(AddWordsInput(chapterId, listOf(
                AddWordsInput.Word("kettle", "やかん", "NOUN"), AddWordsInput.Word("whisk", "泡立て器", "NOUN")))).getOrThrow()
            component.favoriteBookRepository.addFavoriteBook(book.id).getOrThrow()
            book.name
        }
        // Creates and resumes HomeActivity only now, after the book, chapter, words and favourite
        // are in place.
        home.setup()
        waitFor("お気に入り")
        compose.openShelf("お気に入り")                      // the favourite list shows the user's book by name
        waitFor(name)
        compose.onAllNodesWithText(name)[0].performClick()
        waitFor("Kitchen")
        compose.onAllNodesWithText("Kitchen")[0].performClick()
        waitFor("第1章 Kitchen")
        assertEquals(1, compose.onAllNodesWithText("第1章 Kitchen").fetchSemanticsNodes().size)
        assertEquals(2, compose.onAllNodesWithText("詳細").fetchSemanticsNodes().size)
        compose.onAllNodesWithText("詳細")[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity returns the intent the shadow recorded; Robolectric does not start
        // the activity. So only the intent's target class is checked.
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, intent.component?.className)
    }
}
