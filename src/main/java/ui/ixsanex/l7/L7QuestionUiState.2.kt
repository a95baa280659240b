package ui.ixsanex.l7

data class L7QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val questionAudioUrl: String = "",
    val choices: List<Choice> = listOf()
) {
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )

    /**
     * Order matters: a selected correct choice wins over a selected skip, and no selection at all
     * counts as "incorrect".
     */
    val overallResult: String
        get() = when {
            choices.any { it.selected && it.isCorrect } -> "correct"
            choices.any { it.selected && it.isSkip } -> "skip"
            else -> "incorrect"
        }
}
