/*
 * Holds one Part 1 question for the screen, with its media, text and choices whose selected,
 * correct and skip flags feed judge.
 */
package toeic.part1.ui

data class ToeicPart1QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val imageUrl: String = "",
    val sentence: String = "",
    val audioUrl: String = "",
    val recommendedAnswerSeconds: String = "",
    val choices: List<Choice> = emptyList(),
) {
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false
    )

    /**
     * Correct wins over skip: a selected choice flagged both yields "correct", while no selection
     * or an empty choice list yields "incorrect".
     */
    val judge: String
        get() {
            // 正解
            for (choice in choices) {
                if (choice.selected) {
                    if (choice.isCorrect) {
                        return "correct"
                    }
                }
            }

            // スキップ
            for (choice in choices) {
                if (choice.selected) {
                    if (choice.isSkip) {
                        return "skip"
                    }
                }
            }
            return "incorrect"
        }
}
