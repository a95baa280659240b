/*
 * Holds immutable state for a paged result-explanation view: questions with their choices and
 * answer results, the current page, identifiers and a launch timestamp.
 */
package ui.ixsanex.r6

import app.ixsanex.log.AnswerResult

/**
 * All fields have defaults, so a no-argument instance has no questions, page 0 and empty
 * identifiers.
 */
data class R6TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val answerSentencePartialHtml: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
