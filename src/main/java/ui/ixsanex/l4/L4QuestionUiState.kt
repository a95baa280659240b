/*
 * Holds one question's display data and choices, and derives the answer outcome from which choices
 * are selected.
 */
package ui.ixsanex.l4

data class L4QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val descriptionJa: String = "",
    val audioUrl: String = "",
    val sentenceEn: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = emptyList(),
) {
    companion object

    val answerResult: String
        get() {
            // Checks run in order, so a selected correct choice outranks a selected skip choice,
            // and having no selected choice yields no_answer.
            return when {
                choices.any { it.selected && it.isCorrect } -> "correct"
                choices.any { it.selected && it.isSkip } -> "skip"
                choices.any { it.selected } -> "incorrect"
                else -> "no_answer"
            }
        }

    /**
     * Set once at construction, so later changes to a choice's mutable selected flag change
     * answerResult but not this value.
     */
    val isWrongOrSkipped: Boolean =
        answerResult == "incorrect" || answerResult == "skip"

    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val choiceTextJa: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )
}
