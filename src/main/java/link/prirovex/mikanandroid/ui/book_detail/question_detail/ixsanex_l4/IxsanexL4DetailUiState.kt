/*
 * Immutable state for a question-detail screen: book and chapter labels, the question list, the
 * current page, and identifiers for the question, unit and session. Defaults let an empty state be
 * built with no arguments.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4

import app.ixsanex.log.AnswerResult

data class IxsanexL4DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    /**
     * Each question carries its own English and Japanese sentence and body text, audio URL,
     * explanation and correctness flag.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val sentenceEn: String,
        val sentenceJa: String,
        val bodyTextEn: String,
        val bodyTextJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val isCorrect: Boolean,
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
