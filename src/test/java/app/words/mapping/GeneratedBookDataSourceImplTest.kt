/*
 * Exercises the generated-book data source that ApiServiceFactory builds, against a BackendServer
 * reached over GraphQL. The book id comes from a FindOrCreateGeneratedBook mutation sent straight
 * through the client. A chapter and one word are then added through the source, read back by
 * chapter and by book, and the word is removed. The server is started inside the test and stopped
 * in finally, and the address property is set before the client is created.
 */
package app.words.mapping

import android.app.Application
import app.graphql.ApiServiceFactory
import app.graphql.FindOrCreateGeneratedBookMutation
import app.study.input.GeneratedWordOrderBy
import app.study.input.PartOfSpeech
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The generated (user-made) book source the factory makes, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeneratedBookDataSourceImplTest {
    /**
     * Runs after each test, even a failed one.
     */
    @After fun clearAddress() { System.clearProperty("backend.url") }

    @Test
    fun addedChapterAndWordsShowInTheBook() = runBlocking {
        val server = BackendServer.start(0)
        try {
            System.setProperty("backend.url", server.baseUrl())
            val client = GraphqlClientCreator.create()
            val source = ApiServiceFactory().createGeneratedBookDataSource(client)
            // dataAssertNoErrors throws when the response carries errors or no data.
            val bookId = client.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book.id
            val chapterId = source.addGeneratedChapter(bookId, "My words").getOrThrow().chapterId
            val request = AddWordsRequest(chapterId, listOf(AddWordsRequest.Word("apple", "りんご", PartOfSpeech.NOUN)))
            val added = source.addGeneratedWords(request).getOrThrow().chapters.single().id
            val words = source.getGeneratedWordsByChapterId(chapterId, GeneratedWordOrderBy.WORD_ID).getOrThrow().words
            // Exactly one word, matched by id and English text.
            assertEquals(listOf(added to "apple"), words.map { it.id to it.english })
            val book = source.getGeneratedBook(bookId).getOrThrow()
            assertEquals(listOf("My words"), book.chapters.map { it.name })
            assertTrue(source.removeGeneratedWord(added).getOrThrow())
        } finally {
            server.stop()
        }
    }
}
