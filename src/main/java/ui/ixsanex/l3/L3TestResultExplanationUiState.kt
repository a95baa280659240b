/*
 * Holds the result explanation screen's per-question states, the page shown, question, unit and
 * session identifiers, and launch time.
 */
package ui.ixsanex.l3

import app.ixsanex.log.AnswerResult

data class L3TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
) {
    /**
     * Each choice carries its own AnswerResult status plus English and Japanese text.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )

    /**
     * Times are held as strings, with quickness and correctness as separate flags.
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
        val isCorrect: Boolean,
    )
}
