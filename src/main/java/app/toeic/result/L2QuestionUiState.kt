/*
 * Holds one question's display data and choices, and derives its answer status from which choices
 * are selected.
 */
package app.toeic.result

data class L2QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val description: String = "",
    val audioUrl: String = "",
    val sentenceEn: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = emptyList(),
) {
    /**
     * Computed once at construction, from the choices' selected flags at that moment.
     */
    val incorrectOrSkip: Boolean = resultStatus() == "incorrect" || resultStatus() == "skip"

    fun resultStatus(): String =
        when {
            // Checks run in order, so a selected correct choice wins over a selected skip; nothing
            // selected gives "no_answer".
            choices.any { it.selected && it.isCorrect } -> "correct"
            choices.any { it.selected && it.isSkip } -> "skip"
            choices.any { it.selected } -> "incorrect"
            else -> "no_answer"
        }

    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val choiceTextJa: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )

    companion object
}
