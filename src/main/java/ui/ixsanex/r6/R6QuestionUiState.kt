/*
 * Holds the display data for one question together with its answer choices, and derives a result
 * label from which choices are selected.
 */
package ui.ixsanex.r6

data class R6QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentenceHtmlEn: String = "",
    val descriptionJa: String = "",
    val sentenceCommentaryEn: String = "",
    val sentenceCommentaryJa: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = emptyList(),
) {
    val overallResult: String
        get() {
            // The checks run in order: correct wins over skip, and skip wins over incorrect. So a
            // selected choice flagged both correct and skip yields "correct", and no selection at
            // all yields "no_answer".
            return if (choices.any { it.selected && it.isCorrect }) {
                "correct"
            } else if (choices.any { it.selected && it.isSkip }) {
                "skip"
            } else if (choices.any { it.selected }) {
                "incorrect"
            } else {
                "no_answer"
            }
        }
    /**
     * This flag is computed once at construction, while overallResult is recomputed on each read.
     * If a choice's var selected is changed later, the two can disagree.
     */
    val isIncorrectOrSkip: Boolean = overallResult == "incorrect" || overallResult == "skip"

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
