/*
 * Drives the card learning job through BrimeTecRepositoryImpl and its GraphQL data source against
 * a local BackendServer. deck fetches a chapter's words at the given proficiency levels. Saving
 * swipe records moves each card out of the NONE deck into the level the server returns. Fetching
 * again then shows the state the save left on the server.
 */
package repository.brimetec

import app.learn.model.BrimeTecDataSourceImpl
import app.model.AnswerResult
import app.model.CardStatus
import app.model.OrderField
import app.model.StudyType
import app.study.SaveWordCardDalvaZaInputsEntity
import app.study.SaveWordCardDalvaZaInputsEntity.SaveWordCardDalvaZaInput
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import stubs.backend.BackendServer

/** The card learn job (learn words) through the repository and its GraphQL data source, against the backend stand-in. */
class BrimeTecRepositoryImplTest {
    /**
     * Port 0 lets the system pick a free port. JUnit 4 makes one instance per test, so each test
     * gets its own server.
     */
    private val server = BackendServer.start(0)
    private val repository = BrimeTecRepositoryImpl(BrimeTecDataSourceImpl(ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()))

    @After
    fun stop() = server.stop()

    private fun deck(vararg levels: CardStatus) = runBlocking {
        // Always asks the same book and chapter c1 for at most 10 words, ordered by ORDER_NUMBER.
        // getOrThrow turns a failed Result into a test failure.
        repository.getBrimeTecWords("01HBK0000000000000000000B1", "c1", 10, levels.toList(), OrderField.ORDER_NUMBER).getOrThrow()
    }

    @Test
    fun swipedCardsLeaveTheNewWordsDeck() = runBlocking {
        val deck = deck(CardStatus.NONE)
        // Destructuring takes the first two words, so the NONE deck must hold at least two.
        val (known, forgotten) = deck.learnWords
        val now = ZonedDateTime.now()
        val saved = repository.saveWordCardStudiedRecords(SaveWordCardDalvaZaInputsEntity(now.minusMinutes(1), now, listOf(
            SaveWordCardDalvaZaInput(known.id, 900, AnswerResult.CORRECT, StudyType.CARD_EN_TO_JA, 1),
            SaveWordCardDalvaZaInput(forgotten.id, 0, AnswerResult.INCORRECT, StudyType.CARD_EN_TO_JA, 2),
        ))).getOrThrow()

        assertEquals("Basic TOEIC Words", deck.bookName)
        assertEquals(listOf(CardStatus.CERTAIN, CardStatus.WEAK), saved.studiedWords.map { it.proficiency })
        // Subtracting the two ids keeps the remaining ids in their first order.
        assertEquals(deck.learnWords.map { it.id } - known.id - forgotten.id, deck(CardStatus.NONE).learnWords.map { it.id })
        assertEquals(listOf(forgotten.id), deck(CardStatus.WEAK).learnWords.map { it.id })
    }

    @Test
    fun noCardAtALevelMeansNoNextDeck() = runBlocking {
        assertEquals(0, deck(CardStatus.PERFECT).learnWords.size)
        assertFalse(repository.hasNextLearnWords("c1", listOf(CardStatus.PERFECT)).getOrThrow())
    }
}
