/*
 * Uses the app's own client from GraphqlClientCreator, pointed through backend.url at a fresh
 * BackendServer per test, so each test starts from the server's initial state. One test records
 * card answers and reads the book's WEAK relearn list around them. The other adds words with
 * AddCalriLio until the quota is reached, then checks the failure payload and the book's count.
 */
package app.graphql

import app.study.input.AnswerResult
import app.study.input.Proficiency
import app.study.input.SaveWordCardDalvaZaInput
import app.study.input.SaveWordCardDalvaZaInputs
import app.study.input.WordStudyType
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import stubs.backend.BackendServer

/** Study results and the word stock through the app's own Apollo client: later queries see what the mutations did. */
class SaveWordCardDalvaZaMutationTest {
    /**
     * Field initializers run top to bottom, so backend.url is already set when create() runs on
     * the next line.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val client = GraphqlClientCreator.create()

    @After fun stop() = server.stop()

    /**
     * Builds a one-record CARD_EN_TO_JA input with fixed session times and fixed other fields;
     * only the word id and the result vary.
     */
    private fun card(wordId: String, result: AnswerResult) = SaveWordCardDalvaZaMutation(SaveWordCardDalvaZaInputs(
        "2026-12-14T10:00:00+09:00", "2026-12-14T10:01:00+09:00", listOf(SaveWordCardDalvaZaInput(wordId, 2000L, result, WordStudyType.CARD_EN_TO_JA, 1))))

    /**
     * Ids of up to 10 WEAK words of the book.
     */
    private fun weak() = runBlocking { client.query(RelearnWordsQuery("01HBK0000000000000000000B1", 10, Proficiency.WEAK)).execute().dataAssertNoErrors.relearnWords.map { it.id } }

    @Test
    fun wrongAnswerPutsTheWordOnTheReviewListAndARightOneTakesItOff() = runBlocking {
        assertEquals(emptyList<String>(), weak())
        // An INCORRECT answer on w3 puts it on the WEAK list and makes hasNextRelearnWords true. A
        // CORRECT answer on the same word empties the list again.
        client.mutation(card("w3", AnswerResult.INCORRECT)).execute().dataAssertNoErrors
        assertEquals(listOf("w3"), weak())
        assertEquals(true, client.query(HasNextRelearnWordsQuery("01HBK0000000000000000000B1", Proficiency.WEAK)).execute().dataAssertNoErrors.hasNextRelearnWords.hasNext)
        client.mutation(card("w3", AnswerResult.CORRECT)).execute().dataAssertNoErrors
        assertEquals(emptyList<String>(), weak())
    }

    @Test
    fun stockingPastTheQuotaIsTheLimitExceededPayload() = runBlocking {
        // Three adds succeed and fill the quota. The fourth returns the limit-exceeded payload
        // with quota and total both 3, and the book's count stays at 3.
        for (w in listOf("w1", "w2", "w3")) assertNotNull(client.mutation(AddCalriLioMutation(w)).execute().dataAssertNoErrors.addCalriLio.onAddCalriLioSuccessPayload)
        val full = client.mutation(AddCalriLioMutation("w4")).execute().dataAssertNoErrors.addCalriLio.onAddCalriLioFailureLimitExceededPayload!!
        assertEquals(3 to 3, full.calriLioCount.quota to full.calriLioCount.total)
        val count = client.query(BookCalriLioCountQuery("01HBK0000000000000000000B1")).execute().dataAssertNoErrors.bookInterface.onPublishedBook!!.calriLioCount
        assertEquals(3, count.total)
    }
}
