/*
 * Holds one question's display data and its choices as immutable state, and derives a result label
 * from which choices are selected.
 */
package ui.ixsanex.l1

data class L1QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val sentence: String = "",
    val audioUrl: String = "",
    val recommendedAnswerSeconds: String = "",
    val choices: List<Choice> = listOf(),
) {
    /**
     * A selected correct choice wins over a selected skip choice, and with nothing selected the
     * result is "incorrect".
     */
    val result: String
        get() = if (choices.any { it.selected && it.isCorrect }) {
            "correct"
        } else if (choices.any { it.selected && it.isSkip }) {
            "skip"
        } else {
            "incorrect"
        }

    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )
}
