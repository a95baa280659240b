/*
 * Immutable state for a paged question-detail screen. It holds the book and chapter names, the
 * questions with their lettered choices and answer results, the page being shown, and the
 * question, unit and session identifiers used for logging.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5

import androidx.compose.runtime.Stable
import app.ixsanex.log.AnswerResult

data class ToeicPart5DetailUiState(
    val isAAAType: Boolean = false,
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
) {
    @Stable
    data class QuestionUiState(
        val id: String,
        val title: String,
        val descriptionJa: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean,
        val resultSentenceEn: String,
    )

    /**
     * One lettered choice. It carries its result state plus its English and Japanese text.
     */
    @Stable
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
