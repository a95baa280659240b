/*
 * Holds one question's display text and its choices, and derives an answer status from which
 * choices are selected.
 */
package ui.ixsanex.r1

data class R1QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentenceHtmlEn: String = "",
    val descriptionJa: String = "",
    val sentenceCommentaryEn: String = "",
    val sentenceCommentaryJa: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = listOf(),
) {
    /**
     * The selected field is the only var. Changing it later affects answerStatus() calls but not
     * isIncorrectOrSkipped.
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val choiceTextJa: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )

    // Evaluated once, from the choices' state at construction
    val isIncorrectOrSkipped = answerStatus() == "incorrect" || answerStatus() == "skip"

    /**
     * Checks run in priority order. For example, a selected wrong choice plus a selected skip
     * choice gives "skip", and adding a selected correct choice makes it "correct". No selection,
     * or an empty list, gives "no_answer".
     */
    fun answerStatus() = when {
        this.choices.any { it.selected && it.isCorrect } -> "correct"
        this.choices.any { it.selected && it.isSkip } -> "skip"
        this.choices.any { it.selected } -> "incorrect"
        else -> "no_answer"
    }

    companion object
}
