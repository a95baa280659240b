/*
 * pageUiStates slices the full card list into sets of five and returns a set together with its
 * index. With isFirstPage it gives the first set; otherwise it gives the set after
 * currentLearnSetIndex, so index 1 yields w11 and w12 and index 2 yields nothing. hasNextLearnSet
 * tells whether cards remain past the current set.
 */
package app.wordcard.state

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Card learning shows a session in sets of five cards: 12 cards are 5, 5 and 2, and the top card is the first unanswered one. */
class BrimeTecUiStateTest {
    private val cards = (1..12).map { WordCardUiState(wordId = "w$it") }

    @Test
    fun aSessionIsPagedInSetsOfFive() {
        val first = BrimeTecUiState(wordCardUiStates = cards)
        val (set1, index1) = first.pageUiStates(cards, isFirstPage = true)
        assertEquals(listOf("w1", "w2", "w3", "w4", "w5"), set1.map { it.wordId })
        assertTrue(first.copy(currentLearnSetIndex = index1).hasNextLearnSet)

        val (set3, index3) = first.copy(currentLearnSetIndex = 1).pageUiStates(cards)
        assertEquals(listOf("w11", "w12"), set3.map { it.wordId })
        assertFalse(first.copy(currentLearnSetIndex = index3).hasNextLearnSet)
        assertEquals(emptyList<WordCardUiState>(), first.copy(currentLearnSetIndex = 2).pageUiStates(cards).first)
    }

    @Test
    fun theTopCardIsTheFirstNotYetAnswered() {
        // currentCardCount counts from 1: at 3 the top card is w3 and two are answered, out of the
        // five in the current set.
        val state = BrimeTecUiState(currentLearnSetWordCardUiStates = cards.take(5), currentCardCount = 3)
        assertEquals("w3", state.selectedWordId)
        assertEquals(2, state.answeredCount)
        assertEquals(5, state.questionCount)
    }
}
