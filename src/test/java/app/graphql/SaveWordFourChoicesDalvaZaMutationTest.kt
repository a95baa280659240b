/*
 * Sends one four-choices study mutation with two records to a BackendServer shared by the class.
 * The first record has a selected choice index; the second is a copy for w2 with the index left
 * Absent. The returned words must come back as w1 then w2, so a record without a selection is
 * accepted and record order is kept.
 */
package app.graphql

import app.study.input.AnswerResult
import app.study.input.SaveWordFourChoicesDalvaZaInput
import app.study.input.SaveWordFourChoicesDalvaZaInputs
import app.study.input.WordStudyType
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** A four-choices study record sent through its input adapter to the backend stand-in. */
class SaveWordFourChoicesDalvaZaMutationTest {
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

    @Test
    fun recordWithAndWithoutSelectedChoiceReturnsTheStudiedWords() = runBlocking {
        val record = SaveWordFourChoicesDalvaZaInput("w1", 1200L, AnswerResult.CORRECT, WordStudyType.FOUR_CHOICES_EN_TO_JA, listOf("a", "b", "c", "d"), Optional.present(1))
        // Optional.Absent leaves selectedChoiceIndex out of the serialized input instead of
        // sending null.
        val inputs = SaveWordFourChoicesDalvaZaInputs("2026-01-01T00:00:00Z", "2026-01-01T00:01:00Z", listOf(record, record.copy(wordId = "w2", selectedChoiceIndex = Optional.Absent)))
        val words = client.mutation(SaveWordFourChoicesDalvaZaMutation(inputs)).execute().dataAssertNoErrors.saveWordFourChoicesStudiedRecords.words
        assertEquals(listOf("w1", "w2"), words.map { it.id })
    }
}
