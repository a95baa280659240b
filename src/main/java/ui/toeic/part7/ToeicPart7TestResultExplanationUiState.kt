/*
 * Immutable state for the Part 7 result explanation screen. It holds the bodyTextJa and bodyTextEn
 * passage texts, each question's result and choices, timing values as display strings, and the
 * current page. Every field has a default, so an empty state can exist before data arrives.
 */
package ui.toeic.part7

import app.ixsanex.log.AnswerResult

data class ToeicPart7TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val firstQuestionNumber: String = "",
    val lastQuestionNumber: String = "",
    val answeredTime: String = "",
    val recommendAnsweredSeconds: String = "",
    val caption: String = "",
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
        val isCorrect: Boolean,
    )

    /**
     * Each choice pairs its AnswerResult status with its title and content texts.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
