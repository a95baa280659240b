package personalize.toeic.part3_and_part4

// Written from the callers (the part 3/4 view model and screens name the part's question states
// by these names; no file holds them): a unit's question and its choices.
typealias QuestionUnitUiState = PersonalizeToeicPart3AndPart4QuestionUnitUiState

/** A question of a unit: its id, number text, sentence and choices. */
data class Choice(
    val displayId: String = "",
    val text: String = "",
    val sentence: String = "",
    val choices: List<ChoiceResult> = listOf(),
) {
    /** "correct", "skip" or "incorrect", from the selected choice. */
    val status: String
        get() = when {
            choices.any { it.isSelected && it.isCorrect } -> "correct"
            choices.any { it.isSelected && it.isLast } -> "skip"
            else -> "incorrect"
        }
}

/** A choice of a question; isLast marks the trailing skip choice. */
data class ChoiceResult(
    val id: String = "",
    val label: String = "",
    val text: String = "",
    val isCorrect: Boolean = false,
    val isLast: Boolean = false,
    val isSelected: Boolean = false,
)
