/*
 * Sends the book detail and tag book list queries through a plain Apollo client to one
 * BackendServer shared by the class. It checks the detail's inline fragments (published, not
 * for-school), chapter ids and names, and the per-proficiency count after a save. It also checks
 * the error-only response for an unknown id and cursor paging of books by tag, one book per page.
 */
package app.graphql

import app.study.input.Proficiency
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** The book detail and book list queries against the backend stand-in. */
class BookQueriesTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var client: ApolloClient

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
            // Built after backend.url is set, with graphql appended to the base URL.
            client = ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    /**
     * Returns the whole response rather than its data, so a test can check data and errors
     * separately.
     */
    private fun detail(bookId: String) = runBlocking { client.query(GetBookDetailInfoQuery(bookId)).execute() }

    @Test
    fun studiedBookComesWithItsChaptersAndProficiency() {
        // Marks w1 PERFECT first; the first chapter's PERFECT entry is then expected to count
        // exactly one word.
        runBlocking { client.mutation(SaveWordProficiencyMutation("w1", Proficiency.PERFECT)).execute() }
        val data = detail("01HBK0000000000000000000B1").dataAssertNoErrors
        assertEquals("Basic TOEIC Words", data.bookInterface.bookDetail.name)
        assertNotNull(data.bookInterface.onPublishedBook)
        assertNull(data.bookInterface.onForSchoolBook)
        val chapters = data.chaptersByBookId.edges.map { it.node.bookDetailChapterNode }
        assertEquals(listOf("c1" to "Office", "c2" to "Travel"), chapters.map { it.id to it.name })
        // single throws unless exactly one proficiency entry of that chapter is PERFECT.
        val perfect = chapters[0].progress.proficiencies.single { it.bookDetailChapterProficiency.proficiency == Proficiency.PERFECT }
        assertEquals(1, perfect.bookDetailChapterProficiency.totalCount)
    }

    @Test
    fun unknownBookIsAnErrorWithoutData() {
        val response = detail("nope")
        // An unknown id gives errors and null data, so dataAssertNoErrors is not used here.
        assertNull(response.data)
        assertEquals(true, response.hasErrors())
    }

    @Test
    fun booksByTagArePagedWithTheCursor() {
        // Page size 1 and an absent cursor: the first page holds the first book and reports a next
        // page.
        val first = runBlocking { client.query(BooksByTagIdQuery("01HTAG000000000000000000T1", 1, Optional.Absent)).execute() }.dataAssertNoErrors.booksByTagId
        assertEquals(listOf("01HBK0000000000000000000B1"), first.edges.map { it.node.onPublishedBook?.id })
        assertEquals(true, first.pageInfo.hasNextPage)
        // The first page's endCursor, wrapped in Optional.present, fetches the second book, and
        // that page reports no next page.
        val next = runBlocking { client.query(BooksByTagIdQuery("01HTAG000000000000000000T1", 1, Optional.present(first.pageInfo.endCursor))).execute() }
            .dataAssertNoErrors.booksByTagId
        assertEquals(listOf("01HBK0000000000000000000B2"), next.edges.map { it.node.onPublishedBook?.id })
        assertEquals(false, next.pageInfo.hasNextPage)
    }
}
