/*
 * Holds the screen state for a practice result screen. It carries the book and chapter labels, the
 * questions with their numbered choices, the Japanese and English body text, the current page, and
 * the identifiers stored when an explanation impression is logged. The state is immutable and is
 * updated by copying.
 */
package velvevex

import app.ixsanex.log.AnswerResult

/**
 * In the view model, page 0 shows the body text and page n shows questions[n - 1].
 */
data class VelveVexUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = listOf(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,
    // Impression tracking
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
) {
    /**
     * 問題選択肢
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String, // ("1", "2", ...)
        val englishContent: String, // 英語の選択肢テキスト
        val japaneseContent: String, // 日本語の選択肢
    )

    /**
     * 問題
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String, // 問題文
        val explanation: String, // 解説
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean, // 正解の選択肢があるか
    )

}
