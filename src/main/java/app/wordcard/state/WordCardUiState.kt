/*
 * Holds the state of one word card, with a default for every field so that an empty card can be
 * built, and derives the answer result and the counts from the correct and incorrect tallies.
 */
package app.wordcard.state

import app.model.AnswerResult
import app.model.PartOfSpeech
import app.model.RememberLevel
import app.study2.EvaluationType

data class WordCardUiState(
    val wordId: String = "",
    val englishText: String = "",
    val japaneseText: String = "",
    val bookTitle: String = "",
    val audioUrl: String = "",
    val partOfSpeech: PartOfSpeech = PartOfSpeech.UNKNOWN__,
    val englishChoices: List<String> = listOf(),
    val japaneseChoices: List<String> = listOf(),
    val cardsCorrectCount: Int = 0,
    val cardsIncorrectCount: Int = 0,
    val swipeDuration: Double = 0.0,
    val resultProficiencyType: RememberLevel = RememberLevel.UNLEARN,
    val evaluationType: EvaluationType = EvaluationType.Unset,
    val isUserGenerated: Boolean = false,
    val isBookmarked: Boolean = false,
    val isVisiblePremiumBadge: Boolean = false
) {
    /**
     * A single miss makes the card INCORRECT; for example, 3 correct and 1 incorrect gives
     * INCORRECT.
     */
    val result: AnswerResult
        get() = if (cardsIncorrectCount > 0) AnswerResult.INCORRECT else AnswerResult.CORRECT

    val cardsTotalCount: Int
        get() = cardsCorrectCount + cardsIncorrectCount

    /**
     * The incorrect count after one more miss, such as 2 becoming 3; it is computed, not stored.
     */
    val nextIncorrectCount: Int
        get() = cardsIncorrectCount + 1
}
