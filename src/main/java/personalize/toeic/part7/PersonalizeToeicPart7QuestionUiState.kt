/*
 * Models one Part 7 question with its answer choices and reduces the choices the user selected to
 * a status string.
 */
package personalize.toeic.part7

internal data class PersonalizeToeicPart7QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = emptyList(),
) {

    /**
     * Correct wins over skip, so a selected choice that is both correct and a skip yields
     * "correct". With no choice selected, the result is "incorrect".
     */
    fun getResultStatus() = if (choices.any { it.selected && it.isCorrect }) {
        "correct"
    } else if (choices.any { it.selected && it.isSkip }) {
        "skip"
    } else {
        "incorrect"
    }

    /**
     * selected is the only var, so it can be changed in place, and getResultStatus reads it when
     * called.
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    ) {
        override fun toString(): String = "Choice(" +
                "id=$id, " +
                "choice=$choice, " +
                "sentence=$sentence, " +
                "selected=$selected, " +
                "isCorrect=$isCorrect, " +
                "isSkip=$isSkip" +
                ")"
    }
}
