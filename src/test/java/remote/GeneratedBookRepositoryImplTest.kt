package remote

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import app.graphql.FindOrCreateGeneratedBookMutation
import app.study.input.BookType
import app.word.entity.AddWordsInput
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.BackendServer

/** The generated-book service as the app makes it (AppComponent's RemoteService), against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class GeneratedBookRepositoryImplTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        // Clears the static WorkManager instance so it does not carry over into the next test's
        // application.
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun wordsAddedToANewChapterReadBackAndTheBookIsAFreeWordBook() = runBlocking {
        val service = component.generatedBookRepository
        val bookId = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute()
            .dataAssertNoErrors.findOrCreateGeneratedBook.book.id
        val chapterId = service.register(bookId, "My words").getOrThrow()!!
        // The chapter id returned by register feeds the input, and the single id returned for the
        // one word must match the one word fetchProfile reads back.
        val added = service.submitRequest(AddWordsInput(chapterId, listOf(AddWordsInput.Word("apple", "りんご", "NOUN")))).getOrThrow()!!.ids
        assertEquals(listOf(added.single() to "apple"), service.fetchProfile(chapterId).getOrThrow()!!.words.map { it.id to it.english })
        val book = service.fetchSettings(bookId).getOrThrow()!!
        assertEquals(listOf("My words"), book.chapters.map { it.name })
        // bookDetail may be null, and a missing detail fails here as null against WORD_BOOK.
        assertEquals(BookType.WORD_BOOK, book.bookDetail?.bookType)
    }

    @Test
    fun clearingDropsTheMonthlyCountButKeepsTheSavedMonth() {
        val service = component.generatedBookRepository
        service.setSessionToken("2026-12")
        // The value given to setRetryCount is read back through statusCode, and clearSession must
        // zero it while sessionToken keeps the value set above.
        service.setRetryCount(7)
        assertEquals(7, service.statusCode)
        service.clearSession()
        assertEquals(0, service.statusCode)
        assertEquals("2026-12", service.sessionToken)
    }
}
