/*
 * Immutable screen state for a TOEIC Part 6 detail view: book and chapter names, a question list,
 * Japanese and English body text, the shown page index, and identifiers used for logging, all
 * defaulting to empty values.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6

import app.ixsanex.log.AnswerResult

data class ToeicPart6DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,

    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    /**
     * One question in the list; isCorrect holds a precomputed result rather than the user's live
     * answer.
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
    /**
     * One answer option; answerStatus marks whether this option is the right answer, and title is
     * its display label.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
