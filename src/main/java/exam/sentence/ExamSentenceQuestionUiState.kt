package exam.sentence

data class ExamSentenceQuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = listOf(),
    val displayedTimeMs: Long = 0L,
) {

    /**
     * The only mutable field is selected, so marking an answer changes the choice in place without
     * copying.
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val choiceTextEn: String? = "",
        val choiceTextJa: String = "",
        var selected: Boolean = false, // Answer given by the user
        val isCorrect: Boolean = false, // Flag to indicate if this is the correct answer
        val isSkip: Boolean = false, // Flag to indicate if the question is skipped
        val isBuntan: Boolean
    )

    /**
     * A correct selection outranks a skip: if any selected choice is correct the result is
     * "correct", even when a selected skip choice also exists. With nothing selected it is
     * "incorrect".
     */
    fun result() = when {
        choices.any { it.selected && it.isCorrect } -> "correct"
        choices.any { it.selected && it.isSkip } -> "skip"
        else -> "incorrect"
    }
}
