/*
 * Holds the display text of one Part 5 question and its answer choices, and derives an answer
 * status from which choices are selected.
 */
package ui.toeic.part5

/**
 * TOEIC Part 5 の問題のUI状態モデル。
 */
data class ToeicPart5QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentenceHtmlEn: String = "",
    val descriptionJa: String = "",
    val sentenceCommentaryEn: String = "",
    val sentenceCommentaryJa: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = emptyList(),
    val resultSentenceEn: String = "",
) {
    /**
     * isSelected is mutable, so a choice can be marked in place; answerStatus follows such
     * changes, but isIncorrectOrSkipped does not.
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val choiceTextJa: String = "",
        var isSelected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )

    companion object

    /**
     * Checks run in order and are recomputed on each read: a selected choice that is both correct
     * and skip yields "correct", and no selection yields "no_answer".
     */
    val answerStatus: String
        get() = when {
            choices.any { it.isSelected && it.isCorrect } -> "correct"
            choices.any { it.isSelected && it.isSkip } -> "skip"
            choices.any { it.isSelected } -> "incorrect"
            else -> "no_answer"
        }

    // Evaluated once at construction time
    val isIncorrectOrSkipped: Boolean =
        answerStatus == "incorrect" || answerStatus == "skip"
}
