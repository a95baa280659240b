/*
 * Holds one question's display data and its choices, and derives an answer result from which
 * choices are selected.
 */
package ui.ixsanex.l5

data class L5QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val questionAudioUrl: String = "",
    val choices: List<Choice> = emptyList(),
) {
    /**
     * A correct selection outranks a skip, so if both are selected the result is correct; with
     * nothing selected it is incorrect.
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
        val isSkip: Boolean = false
    )
}
