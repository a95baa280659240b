/*
 * Holds what one Part 1 question screen shows, with each choice flagged as selected, correct or
 * skip, and derives a result label from those flags.
 */
package personalize.toeic.part1

data class PersonalizeToeicPart1QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val imageUrl: String = "",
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
        val isSkip: Boolean = false
    )

    /**
     * Correct takes precedence over skip: if any selected choice is correct, the result is
     * "correct" even when a skip is also selected, and no selection or empty choices give
     * "incorrect".
     */
    val result : String
        get() {
            return if (choices.any { it.selected && it.isCorrect }) {
                "correct"
            } else if (choices.any { it.selected && it.isSkip}) {
                "skip"
            } else {
                "incorrect"
            }
        }
}
