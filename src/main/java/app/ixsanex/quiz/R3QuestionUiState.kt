/*
 * Holds one question's text and choices, and reduces the selected choices to a single result
 * string.
 */
package app.ixsanex.quiz

data class R3QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentence: String = "",
    val choices: List<Choice> = emptyList(),
) {
    /**
     * 全体の結果を取得する
     */
    fun getOverallResult(): String {
        // Checks run in order, so a selected correct choice outranks a selected skip choice; with
        // no choices or no selection the result is incorrect.
        return when {
            choices.any { it.selected && it.isCorrect } -> "correct" // 個別問題の結果（問題の正解・不正解）
            choices.any { it.selected && it.isSkip } -> "skip" // 問題自体もスキップする場合
            else -> "incorrect"
        }
    }

    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        var selected: Boolean = false,  // 選択肢選択
        val isCorrect: Boolean = false, // 個別選択肢の結果（正解・不正解）
        val isSkip: Boolean = false,    // 回答スキップ（問題自体もスキップ）
    )
}
