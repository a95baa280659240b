/*
 * Immutable state for a question-detail screen where one bilingual body text and story audio URL
 * sit on the screen state, shared by every question. Each question keeps its own bilingual
 * question text, choices and audio URL.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5

import app.ixsanex.log.AnswerResult

data class IxsanexL5DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val storyAudioUrl: String = "",
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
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

    /**
     * Same fields as the choice type in the L4 state, but declared as a separate type.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
