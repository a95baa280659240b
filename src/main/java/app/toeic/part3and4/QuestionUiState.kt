/*
 * Holds one question's text, audio and choices, and grades the question from the choices' flags.
 */
package app.toeic.part3and4

data class ToeicPart3AndPart4QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val questionAudioUrl: String = "",
    val choices: List<Choice> = listOf(),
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
     * A correct choice outranks a skip: if a selected correct choice and a selected skip both
     * exist, the result is "correct", and no selection at all gives "incorrect".
     */
    val judgeResult: String
        get() =
            when {
                choices.any { it.selected && it.isCorrect } -> "correct"
                choices.any { it.selected && it.isSkip } -> "skip"
                else -> "incorrect"
            }
}
