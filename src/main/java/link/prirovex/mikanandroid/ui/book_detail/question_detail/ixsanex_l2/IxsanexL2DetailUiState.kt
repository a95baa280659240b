/*
 * Immutable screen state for an L2 question detail: book and chapter labels, per-question states,
 * a page index, string identifiers and a launch time, each defaulting to empty or zero.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2

import app.ixsanex.log.AnswerResult

data class IxsanexL2DetailUiState(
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
     * Each question carries English and Japanese versions of both a sentence and a body text, plus
     * choices, an audio URL and a correctness flag; no field has a default.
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

    /**
     * A choice pairs its AnswerResult with a title and English and Japanese content.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
