/*
 * Holds display state for one Part 2 question: its ids, sentence, audio URL, suggested answer time
 * as text, and choices flagged as selected, correct, skip or highlighted; answerResult reads a
 * label from those flags.
 */
package app.toeic.part2

data class ToeicPart2QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val audioUrl: String = "",
    val recommendedAnswerSeconds: String = "",
    val choices: List<Choice> = emptyList()
) {
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
        val isHighlighted: Boolean = false,
    )

    val answerResult: String
        get() {
            // Correct is checked before skip, so a selected choice with both flags gives
            // "correct", and with no selected choice the result is "incorrect".
            return if (choices.any { it.selected && it.isCorrect}) {
                "correct"
            } else if (choices.any { it.selected && it.isSkip }) {
                "skip"
            } else {
                "incorrect"
            }
        }

}
