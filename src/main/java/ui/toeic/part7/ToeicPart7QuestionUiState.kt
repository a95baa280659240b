/*
 * Holds one question's text and answer choices, and derives its result label from whichever
 * choices are marked selected.
 */
package ui.toeic.part7

data class ToeicPart7QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = listOf()
) {
    val resultStatus: String
        get() = when {
            // Correct is checked before skip; when no choice is selected, the result falls through
            // to "incorrect".
            choices.any { it.selected && it.isCorrect } -> "correct"
            choices.any { it.selected && it.isSkip } -> "skip"
            else -> "incorrect"
        }

    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )
}
