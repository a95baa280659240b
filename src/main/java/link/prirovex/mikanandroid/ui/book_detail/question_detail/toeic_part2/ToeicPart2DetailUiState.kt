/*
 * Immutable screen state for a TOEIC Part 2 question detail view, with the same outer fields as
 * Part 1 and defaults that form an empty state.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2

import app.ixsanex.log.AnswerResult

data class ToeicPart2DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
) {
    /**
     * Unlike the Part 1 question, this one has no image and holds the question text in English and
     * Japanese beside its audio URL.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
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
