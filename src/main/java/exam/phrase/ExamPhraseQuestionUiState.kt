package exam.phrase

/**
 * フレーズ模試の問題のデータクラス
 */
data class ExamPhraseQuestionUiState(
    // 問題ID
    val questionId: String = "",
    // 〇問目
    val displayId: String = "",
    // 問題の文章のhtml形式
    val sentenceHtmlEn: String = "",
    // 問題の解説（英文）
    val sentenceCommentaryEn: String = "",
    // 問題の解説（日本語）
    val sentenceCommentaryJa: String = "",
    // 解説
    val explanation: String = "",
    // 回答にかかるおすすめ秒数
    val recommendedAnswerSeconds: String = "",
    // おすすめ回答時間の説明
    val recommendedAnswerSecondsCaption: String = "",
    // 選択肢
    val choices: List<Choice> = emptyList(),
) {

    /**
     * 解答結果（correct / skip / incorrect / no_answer）
     */
    val answerResult: String
        get() =
            if (choices.any { it.selected && it.isCorrect }) {
                "correct"
            } else if (choices.any { it.selected && it.isSkip }) {
                "skip"
            } else if (choices.any { it.selected }) {
                "incorrect"
            } else {
                "no_answer"
            }

    // 間違いかスキップ
    val isIncorrectOrSkip: Boolean
        get() = answerResult == "incorrect" || answerResult == "skip"

    /**
     * 選択肢
     * @param choice  選択肢
     * @param sentence  選択肢の文章
     * @param choiceTextJa  選択肢の日本語訳
     * @param selected  選択したかどうか
     * @param isCorrect  正解かどうか
     * @param isSkip  スキップされたかどうか
     * @param id  id
     */
    data class Choice(
        val id: String = "",
        val choice: String = "",
        val sentence: String = "",
        val choiceTextJa: String = "",
        var selected: Boolean = false,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
    )

    /**
     * CHOICE_COUNT is a compile-time constant, read as ExamPhraseQuestionUiState.CHOICE_COUNT
     * without an instance. This class does not check the choices list against it, so a list of
     * another length is still accepted, and answerResult is worked out from whatever choices are
     * present.
     */
    companion object {
        /**
         * 選択肢の数
         */
        const val CHOICE_COUNT = 8
    }
}
