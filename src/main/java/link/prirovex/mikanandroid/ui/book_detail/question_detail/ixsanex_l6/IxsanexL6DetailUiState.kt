/*
 * Holds immutable screen state for a question detail view: book and chapter names, questions whose
 * choices each carry an AnswerResult, a current page and session identifiers. As data classes, all
 * three types compare by value and offer copy().
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6

import app.ixsanex.log.AnswerResult

/**
 * Every top-level field has a default, so a no-argument instance can be built before any question
 * data exists.
 */
data class IxsanexL6DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )

    data class QuestionUiState(
        val id: String,
        val title: String,
        val descriptionJa: String,
        val questionEn: String,
        val bodyTextEn: String,
        val bodyTextJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val isCorrect: Boolean,
    )
}
