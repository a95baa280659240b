/*
 * Holds the same screen state as the L2 detail, except that each question gives an image URL in
 * place of bilingual sentence and body texts.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3

import app.ixsanex.log.AnswerResult

/**
 * Every field has a default, so the no-argument constructor gives empty strings, no questions,
 * page 0 and launch time 0.
 */
data class IxsanexL3DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val imageUrl: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val isCorrect: Boolean,
    )

    /**
     * Its fields match the L2 choice type, but it is a separate type, so the two are not
     * interchangeable.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
