/*
 * Holds the immutable state of the L1 test result explanation screen: the questions with their
 * choices, the current page, the question, unit and session identifiers, and the screen launch
 * time. Updates happen by copying, since these are data classes.
 */
package ui.ixsanex.l1

import app.ixsanex.log.AnswerResult

data class L1TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    /**
     * Times are kept as preformatted strings, so the UI shows them directly and does no arithmetic
     * on them.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val imageUrl: String, // 設問画像
        val explanation: String, // 解説
        val bodyTextEn: String, // 英語本文
        val bodyTextJa: String, // 日本語本文
        val choices: List<QuestionChoiceUiState>, // 選択肢
        val audioUrl: String, // 音声
        val answeredSeconds: String, // 回答時間
        val recommendAnsweredSeconds: String, // 推奨回答時間
        val diffTime: String, // 回答時間との差分
        val isSolvedQuickly: Boolean, // 素早く解けたか
        val isCorrect: Boolean,
    )

    /**
     * The answerStatus field records how this one choice relates to the answer, which lets each
     * choice be styled on its own.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
