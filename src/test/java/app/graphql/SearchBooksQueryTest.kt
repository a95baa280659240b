/*
 * Runs the WordItems book search against a BackendServer shared by the class and reads each edge's
 * node. A PRO availability filter must leave only the second book, typed PublishedBook, with its
 * two tags. An AUDIO_PLAYER feature filter must leave only the first book. An input with no
 * filters returns all three books in order.
 */
package app.graphql

import app.study.input.Availability
import app.study.input.BookFeature
import app.study.input.SearchPublishedBooksInput
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** The book search (WordItems): its filters are sent only when present, and each node's PublishedBook fragment is read. */
class SearchBooksQueryTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var client: ApolloClient

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            client = ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    /**
     * Blocks on the search and maps edges to their nodes, failing the test on any GraphQL error.
     */
    private fun search(input: SearchPublishedBooksInput) =
        runBlocking { client.query(WordItems(input)).execute() }.dataAssertNoErrors.searchPublishedBooks.edges.map { it.node }

    @Test
    fun filtersNarrowTheBooksAndTheFragmentCarriesTheirTags() {
        val pro = search(SearchPublishedBooksInput(availabilities = Optional.present(listOf(Availability.PRO))))
        assertEquals(listOf("PublishedBook" to "01HBK0000000000000000000B2"), pro.map { it.__typename to it.onPublishedBook?.id })
        assertEquals(listOf("TOEIC", "英検®"), pro.single().onPublishedBook!!.tags.map { it.name })
        val audio = search(SearchPublishedBooksInput(bookFeatures = Optional.present(listOf(BookFeature.AUDIO_PLAYER))))
        assertEquals(listOf("01HBK0000000000000000000B1"), audio.map { it.onPublishedBook?.id })
        // The no-argument input leaves every filter Optional.Absent, so none is sent and nothing
        // is filtered.
        assertEquals(listOf("01HBK0000000000000000000B1", "01HBK0000000000000000000B2", "01HBK0000000000000000000B3"), search(SearchPublishedBooksInput()).map { it.onPublishedBook?.id })
    }
}
