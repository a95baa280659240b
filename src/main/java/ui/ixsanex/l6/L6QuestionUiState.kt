/*
 * Holds the display data for one question and works out its answer status from which choices are
 * selected. That status string in turn sets the incorrect-or-skipped flag.
 */
package ui.ixsanex.l6

data class L6QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentenceHtmlEn: String = "",
    val descriptionJa: String = "",
    val audioUrl: String = "",
    val sentenceEn: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = listOf(),
) {

    companion object

    // Evaluated once when the state is created.
    val isIncorrectOrSkipped: Boolean =
        computeAnswerStatus() == "incorrect" || computeAnswerStatus() == "skip"

    /**
     * The checks run in priority order, so a selected correct choice wins over a selected skip
     * choice. With no choices, or none selected, the result is "no_answer".
     */
    fun computeAnswerStatus(): String {
        if (choices.any { it.selected && it.isCorrect }) return "correct"
        if (choices.any { it.selected && it.isSkip }) return "skip"
        if (choices.any { it.selected }) return "incorrect"
        return "no_answer"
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

}
