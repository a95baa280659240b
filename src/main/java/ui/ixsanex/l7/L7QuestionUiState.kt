/*
 * Holds the display state of one question and its choices, and derives the question's result from
 * which choices are selected.
 */
package ui.ixsanex.l7

data class L7QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val questionAudioUrl: String = "",
    val choices: List<ChoiceUiState> = listOf(),
) {

    data class ChoiceUiState(
        val choiceId: String = "",
        val choiceText: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val correct: Boolean = false,
        val skip: Boolean = false,
    )

    /**
     * The checks run in order, so a selected correct choice wins over a selected skip choice. With
     * nothing selected, the result is "incorrect".
     */
    val overallResult: String
        get() = when {
            choices.any { it.selected && it.correct } -> "correct"
            choices.any { it.selected && it.skip } -> "skip"
            else -> "incorrect"
        }
}
