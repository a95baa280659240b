package link.prirovex.mikanandroid.ui.book_detail.user_generated

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.graphql.FindOrCreateGeneratedBookMutation
import app.word.entity.AddWordsInput
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The user's own book on the home shelf opens its detail, which lists its chapter's words. */
@RunWith(RobolectricTestRunner::class)
class UserGeneratedBookDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun theShelfTapOpensTheBookWithItsWords() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        // the user's own book with a chapter of two words, made as my words book makes it, and kept on the home shelf
        val name = runBlocking {
            val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            val chapterId = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
            component.generatedBookRepository.submitRequest(AddWordsInput(chapterId, listOf(
                AddWordsInput.Word("kettle", "やかん", "NOUN"), AddWordsInput.Word("whisk", "泡立て器", "NOUN")))).getOrThrow()
            component.favoriteBookRepository.addFavoriteBook(book.id).getOrThrow()
            book.name
        }
        home.setup()
        waitFor(name)
        compose.onAllNodesWithText(name)[0].performClick()
        waitFor("kettle  やかん")
        compose.onNodeWithText("Kitchen").assertExists()
        assertTrue(compose.onAllNodesWithText("whisk  泡立て器").fetchSemanticsNodes().isNotEmpty())
    }
}
