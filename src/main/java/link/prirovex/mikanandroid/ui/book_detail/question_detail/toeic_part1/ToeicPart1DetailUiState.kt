/*
 * Immutable screen state for a TOEIC Part 1 question detail view: the outer class holds book,
 * chapter, paging and session fields, and each nested question holds its own choices.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1

import app.ixsanex.log.AnswerResult

data class ToeicPart1DetailUiState(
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
     * Each question pairs an image URL and an audio URL with its explanation, choices and a
     * correctness flag.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val imageUrl: String,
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
