/*
 * Describes the immutable L1 question detail screen state. It holds book and chapter names, the
 * questions, the current page, several identifiers and a launch time. Each question carries its
 * texts, URLs, choices and correctness.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1

import app.ixsanex.log.AnswerResult

data class IxsanexL1DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val imageUrl: String,
        val explanation: String,
        val bodyTextEn: String,
        val bodyTextJa: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val isCorrect: Boolean
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
