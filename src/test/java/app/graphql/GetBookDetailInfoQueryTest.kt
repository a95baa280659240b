package app.graphql

import app.study.input.Proficiency
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** The book detail query against the backend stand-in: the book with its chapters, in order. */
class GetBookDetailInfoQueryTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var client: ApolloClient

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
            client = ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    private fun detail(bookId: String) = runBlocking { client.query(GetBookDetailInfoQuery(bookId)).execute() }

    @Test
    fun studiedBookComesWithItsChaptersAndProficiency() {
        runBlocking { client.mutation(SaveWordProficiencyMutation("w1", Proficiency.PERFECT)).execute() }
        val data = detail("b1").dataAssertNoErrors
        assertEquals("Basic TOEIC Words", data.bookInterface.bookDetail.name)
        assertNotNull(data.bookInterface.onPublishedBook)
        assertNull(data.bookInterface.onForSchoolBook)
        val chapters = data.chaptersByBookId.edges.map { it.node.bookDetailChapterNode }
        assertEquals(listOf("c1" to "Office", "c2" to "Travel"), chapters.map { it.id to it.name })
        val perfect = chapters[0].progress.proficiencies.single { it.bookDetailChapterProficiency.proficiency == Proficiency.PERFECT }
        assertEquals(1, perfect.bookDetailChapterProficiency.totalCount)
    }

    @Test
    fun unknownBookIsAnErrorWithoutData() {
        val response = detail("nope")
        assertNull(response.data)
        assertEquals(true, response.hasErrors())
    }
}
