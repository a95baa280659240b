/*
 * Runs BookDetailRepositoryImpl over BookDetailDataSourceImpl and a plain Apollo client, against
 * one BackendServer shared by the class. The preference store is a proxy that answers only
 * loadBookDetailInfo, looking up tickets left by the chapter id in its second argument. The test
 * checks how the repository merges the server's chapters with those stored counts. It also checks
 * that an unknown book id yields a failed Result.
 */
package app.data.remote

import android.app.Application
import app.graphql.SaveWordProficiencyMutation
import app.quiz.settings.PreferenceStore
import app.study.input.Proficiency
import book.info.BookDetailDataSourceImpl
import com.apollographql.apollo3.ApolloClient
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The book detail repository over the GraphQL data source, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookDetailRepositoryImplTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun start() {
            // Port 0 lets the OS choose a free port. backend.url is set before any test instance's
            // fields read it.
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    /** Tickets left per chapter id, the only preference the detail reads. */
    private val tickets = mapOf("c1" to 2, "c2" to 0)
    /**
     * Any other method call fails through check, so a new preference read in the repository
     * surfaces here. getValue throws for a chapter id missing from tickets.
     */
    private val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PreferenceStore::class.java)) { _, m, args ->
        check(m.name == "loadBookDetailInfo") { "unexpected ${m.name}" }
        tickets.getValue(args[1] as String)
    } as PreferenceStore

    /**
     * Plain concatenation, so the base URL is expected to end with a slash.
     */
    private val client = ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
    private val repository = BookDetailRepositoryImpl(BookDetailDataSourceImpl(client), prefs)

    @Test
    fun bookDetailHasTheBooksChaptersWithTheirTicketsLeft() = runBlocking {
        // Records a proficiency for w1 before the detail is read; the mutation's own response is
        // not checked.
        client.mutation(SaveWordProficiencyMutation("w1", Proficiency.CERTAIN)).execute()
        val detail = repository.getBookDetailInfo(RuntimeEnvironment.getApplication(), "01HBK0000000000000000000B1").getOrThrow()
        assertEquals("Basic TOEIC Words", detail.bookDetail.name)
        assertTrue(detail.hasPublishedBook)
        assertEquals(listOf(Triple("c1", "Office", 2), Triple("c2", "Travel", 0)), detail.chapters.map { Triple(it.id, it.name, it.ticketLeftCount) })
        // getTotalChapterCount must equal the sum of the chapters' totalCount, so it adds word
        // counts rather than counting chapters.
        assertEquals(detail.chapters.sumOf { it.totalCount }, detail.getTotalChapterCount())
    }

    @Test
    fun unknownBookIsAFailure() = runBlocking {
        assertTrue(repository.getBookDetailInfo(RuntimeEnvironment.getApplication(), "nope").isFailure)
    }
}
