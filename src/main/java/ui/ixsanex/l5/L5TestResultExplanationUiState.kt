/*
 * Holds immutable state for a test-result explanation screen: questions with English and Japanese
 * text, audio URLs and per-choice answer results, plus page, IDs and timing values stored as
 * strings.
 */
package ui.ixsanex.l5

import app.ixsanex.log.AnswerResult

/**
 * Every field has a default, so the no-argument instance is an empty state on page 0.
 */
data class L5TestResultExplanationUiState(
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
     * Each choice pairs its AnswerResult with its English and Japanese text.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
