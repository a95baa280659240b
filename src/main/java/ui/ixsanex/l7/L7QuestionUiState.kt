package ui.ixsanex.l7

internal data class L7QuestionUiState(
    val questionId: String,
    val displayId: String,
    val sentence: String,
    val questionAudioUrl: String,
    val choices: List<ChoiceUiState>,
) {

    /**
     * selected, correct and skip are independent flags; nothing here stops several being set at
     * once.
     */
    data class ChoiceUiState(
        val choiceId: String,
        val choiceText: String,
        val sentence: String,
        val selected: Boolean,
        val correct: Boolean,
        val skip: Boolean,
    )
}
