/*
 * Holds one question's display data and choices, and reduces their flags to a result string.
 */
package personalize.toeic.part2

data class PersonalizeToeicPart2QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val audioUrl: String = "",
    val recommendedAnswerSeconds: String = "",
    val choices: List<Choice> = listOf<Choice>(),
) {
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
        val isHighlighted: Boolean = false,
    )

    fun getResult(): String {
        /**
         * Checks run in order, so a selected correct choice beats a selected skip; with no
         * selection at all the result is "incorrect".
         */
        return when {
            choices.any { it.selected && it.isCorrect } -> "correct"
            choices.any { it.selected && it.isSkip } -> "skip"
            else -> "incorrect"
        }
    }
}
