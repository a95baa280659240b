/*
 * Holds the immutable screen state for a paged explanation of test results: the questions, the
 * page shown, and the ids of the current question, unit and session, plus a launch timestamp. Each
 * question carries display strings, its choices and flags for correctness and quick solving, and
 * each choice carries an AnswerResult status.
 */
package ui.ixsanex.l6

import app.ixsanex.log.AnswerResult

/**
 * Every field has a default, so the constructor with no arguments gives a valid empty state.
 */
data class L6TestResultExplanationUiState(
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
        val descriptionJa: String,
        val questionEn: String,
        val bodyTextEn: String,
        val bodyTextJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val caption: String,
        val isSolvedQuickly: Boolean,
        val isCorrect: Boolean
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
