/*
 * Holds one question's display data and choices, and derives a result status from which choice the
 * user selected.
 */
package ui.ixsanex.l3

data class L3QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val sentence: String = "",
    val audioUrl: String = "",
    val recommendedAnswerSeconds: String = "",
    val choices: List<Choice> = emptyList()
) {
    /**
     * Correct is checked before skip, so a selected choice flagged both gives "correct"; no
     * choices or no selection give "incorrect".
     */
    fun getResultStatus(): String {
        return when {
            choices.any { it.selected && it.isCorrect } -> "correct" // 正解
            choices.any { it.selected && it.isSkip } -> "skip" // 未回答
            else -> "incorrect" // 不正解
        }
    }

    data class Choice(
        val  id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false
    )
}
