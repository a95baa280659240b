/*
 * Holds the state for the part 1 result explanation screen: per-question states with their
 * choices, the current page, and the question, unit and session ids.
 */
package personalize.toeic.part1

import app.ixsanex.log.AnswerResult

data class PersonalizeToeicPart1TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
) {
    /**
     * The timing values arrive as ready-made strings, so this class does no formatting or
     * arithmetic on them.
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

    /**
     * answerStatus uses the log package's AnswerResult, which is not the part 1 UI type used by
     * the unit state.
     */
    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
