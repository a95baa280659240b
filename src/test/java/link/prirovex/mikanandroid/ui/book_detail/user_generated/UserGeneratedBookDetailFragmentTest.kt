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
import app.model.CardStatus
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The user's own book on the home shelf opens its detail, which lists its chapter's words; a chapter's prepare sheet starts learning them. */
@RunWith(RobolectricTestRunner::class)
class UserGeneratedBookDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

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

    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private val component = (ApplicationProvider.getApplicationContext<android.app.Application>() as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    /** The user's own book with a chapter of two words, made as my words book makes it, and kept on the home shelf, opened from there. */
    private fun openOwnBook(): String {
        val book = runBlocking {
            val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            val chapterId = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
            component.generatedBookRepository.submitRequest(AddWordsInput(chapterId, listOf(
                AddWordsInput.Word("kettle", "やかん", "NOUN"), AddWordsInput.Word("whisk", "泡立て器", "NOUN")))).getOrThrow()
            component.favoriteBookRepository.addFavoriteBook(book.id).getOrThrow()
            book
        }
        home.setup()
        waitFor(book.name)
        compose.onAllNodesWithText(book.name)[0].performClick()
        waitFor("kettle  やかん")
        return book.id
    }

    @Test
    fun theShelfTapOpensTheBookWithItsWords() {
        openOwnBook()
        compose.onNodeWithText("Kitchen").assertExists()
        assertTrue(compose.onAllNodesWithText("whisk  泡立て器").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun aChaptersPrepareSheetStartsCardLearningOfItsWordsToTheResult() {
        val bookId = openOwnBook()
        compose.onNodeWithText("この章を学習").performClick()
        waitFor("学習をはじめる")
        compose.onNodeWithText("カード").performClick()
        compose.onNodeWithText("学習をはじめる").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(home.get()).nextStartedActivity
        assertEquals(BrimeTecActivity::class.java.name, started.component?.className)
        assertEquals("Kitchen", started.getStringExtra(BrimeTecActivity.KEY_CHAPTER_NAME))

        // the chapter's own words, answered to the result; the one answered "わからない" is saved as a weak generated word
        val learn = Robolectric.buildActivity(BrimeTecActivity::class.java, started).setup()
        for ((word, answer) in listOf("kettle" to "わかる", "whisk" to "わからない")) {
            compose.waitUntil(10_000) { compose.onAllNodesWithText(word).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(answer).performClick()
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("今回の結果").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("いい調子").assertExists()
        val weak = runBlocking { component.brimeTecRepository.getBrimeTecRelearnGeneratedWords(bookId, 10, CardStatus.WEAK).getOrThrow() }
        assertEquals(listOf("whisk"), weak.relearnWords.map { it.english })
        learn.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
