package personalize.toeic.part5

/**
 * TOEIC Part5問題文単位のUiState
 *
 * @property questionId 問題文ID
 * @property displayId 画面で出題される順番の番号ID
 * @property sentenceHtmlEn 問題文（英語）
 * @property sentenceCommentaryEn 問題文の補足解説（英語）
 * @property sentenceCommentaryJa 問題文の補足解説（日本語）
 * @property explanation 問題文の解説
 * @property recommendedAnswerSeconds 問題文の回答推奨秒数
 * @property recommendedAnswerSecondsCaption 問題文の回答推奨秒数のキャプション
 * @property choices 解答選択肢
 * @property resultSentenceEn 正答シチュエーションの解説（英語）
 */
data class PersonalizeToeicPart5QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentenceHtmlEn: String = "",
    val sentenceCommentaryEn: String = "",
    val sentenceCommentaryJa: String = "",
    val explanation: String = "",
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<Choice> = emptyList(),
    val resultSentenceEn: String = ""
) {
    /**
     * Evaluated once when the instance is built, so flipping Choice.selected afterwards leaves
     * this value stale; copy the state with new choices to refresh it.
     */
    val incorrectOrSkip = getAnswerStatus() == "incorrect" ||
            getAnswerStatus() == "skip"

    /**
     * 選択肢
     *
     * @property id 選択肢ID
     * @property choice 選択肢
     * @property sentence 選択肢文章
     * @property choiceTextJa 選択肢補足/補足文（日本語）
     * @property isCorrect 回答が合っているかフラグ
     * @property selected ユーザー選択時のフラグ
     * @property isSkip 飛ばすフラグ
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val choiceTextJa: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false
    )
    /**
     * 解答のステータスを取得
     */
    fun getAnswerStatus(): String {
        /**
         * Branch order matters: a selected correct choice wins even if other choices are also
         * selected, and a selected skip choice must be checked before the generic "incorrect"
         * branch or skipping would count as a wrong answer.
         */
        return when {
            choices.any { it.selected && it.isCorrect } -> "correct"
            choices.any { it.selected && it.isSkip } -> "skip"
            // Empty choices, or nothing selected, falls through to "no_answer".
            choices.any { it.selected } -> "incorrect"
            else -> "no_answer"
        }
    }

    companion object
}
