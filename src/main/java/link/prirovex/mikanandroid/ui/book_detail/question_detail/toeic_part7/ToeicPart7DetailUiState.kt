/*
 * Immutable state for the TOEIC Part 7 question detail screen: book and chapter names, a Japanese
 * and English body text, the questions with their choices, the current page, ids and session
 * timing. Every outer field has a default, so an empty state can be built.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7

import app.ixsanex.log.AnswerResult

data class ToeicPart7DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = listOf(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,

    val questionId: String = "",
    val questionUnitId: String = "",

    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
) {
    /**
     * isCorrect is kept per question, separately from each choice's answerStatus.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean,
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult, // 回答ステータス
        val title: String, // 選択肢のタイトル
        val englishContent: String, // 英語本文のコンテンツ
        val japaneseContent: String // 日本語本文のコンテンツ
    )
}
