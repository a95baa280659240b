package app.r5result

data class R5QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = listOf(),
) {
    /**
     * Correct is checked before skip, so a selected choice flagged both ways counts as correct.
     * Empty choices or no selection fall through to incorrect.
     */
    fun resultStatus(): String {
        // The selected answer is correct
        if (choices.any { it.selected && it.isCorrect }) return "correct"
        // The selected answer is skip.
        if (choices.any { it.selected && it.isSkip }) return "skip"
        return "incorrect" // other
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
