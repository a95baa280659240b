/*
 * Immutable screen state for a test-result explanation view: questions, each with choices marked
 * by an AnswerResult, plus Japanese and English body text, story audio, paging and answer-timing
 * values held as strings.
 */
package ui.ixsanex.l7

import app.ixsanex.log.AnswerResult

/**
 * Every field has a default, so the no-argument instance is an empty state with no questions on
 * page 0; because all fields are val, updates are made with copy.
 */
data class L7TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val storyAudioUrl: String = "",
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val firstQuestionNumber: String = "",
    val lastQuestionNumber: String = "",
    val answeredTime: String = "",
    val recommendAnsweredSeconds: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val isCorrect: Boolean
    )

    /**
     * One choice with its English and Japanese text, and its AnswerResult.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
