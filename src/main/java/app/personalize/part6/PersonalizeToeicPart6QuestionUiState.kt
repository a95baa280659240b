/*
 * Holds one Part 6 question and its choices, and derives a result label from the selected choice.
 */
package app.personalize.part6

data class PersonalizeToeicPart6QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = emptyList(),
) {
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false
    )

    val resultStatus: String
        get() {
            // Correct is checked before skip, so it wins if both are selected; no selection or no
            // choices gives "incorrect".
            for (choice in choices) {
                if (choice.selected && choice.isCorrect) return "correct"
            }
            for (choice in choices) {
                if (choice.selected && choice.isSkip) return "skip"
            }
            return "incorrect"
        }
}
