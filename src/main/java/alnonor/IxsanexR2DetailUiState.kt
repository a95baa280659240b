/*
 * Immutable state for a detail screen: a book chapter's Japanese and English body text, its
 * questions with choices, the current page, and ids for question, unit and session plus a launch
 * time. The defaults describe an empty screen.
 */
package alnonor

import app.ixsanex.log.AnswerResult

data class IxsanexR2DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
) {
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )

    /**
     * isCorrect is stored next to the choices, not computed from their answerStatus values.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean
    )
}
