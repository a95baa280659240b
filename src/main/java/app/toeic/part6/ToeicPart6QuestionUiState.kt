/*
 * Holds one question's text and choices, and derives a result label from which choices are
 * selected.
 */
package app.toeic.part6

data class ToeicPart6QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = emptyList()
) {

    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false
    )

    /**
     * Correct is checked before skip, so a selected choice flagged both ways yields "correct";
     * with nothing selected, the label is "incorrect".
     */
    val resultLabel: String
        get() = when {
            // correct が選択肢に含まれているか
            choices.any { it.selected && it.isCorrect } -> "correct"
            // skip が選択肢に含まれているか
            choices.any { it.selected && it.isSkip } -> "skip"
            else -> "incorrect"
        }
}
