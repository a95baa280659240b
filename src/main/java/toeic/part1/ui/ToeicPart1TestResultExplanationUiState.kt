/*
 * Holds the explanation screen state: per-question details, the current page, the question, unit
 * and session ids, and a launch timestamp.
 */
package toeic.part1.ui

import app.ixsanex.log.AnswerResult

data class ToeicPart1TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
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
        val japaneseContent: String
    )

    /**
     * Times and the time difference come in as ready-made strings, while isSolvedQuickly and
     * isCorrect are stored as flags rather than derived here.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val imageUrl: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val isSolvedQuickly: Boolean,
        val isCorrect: Boolean
    )
}
