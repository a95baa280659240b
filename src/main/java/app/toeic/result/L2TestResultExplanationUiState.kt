/*
 * Holds immutable state for a test result explanation screen: the questions with their answer
 * choices, the page being shown, question, unit and session identifiers, and a launch timestamp.
 * Every field has a default, so an empty state can be built before any data arrives.
 */
package app.toeic.result

import app.ixsanex.log.AnswerResult

data class L2TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0
) {
    /**
     * Timing values are kept as ready-made strings, and isCorrect and isSolvedQuickly are stored
     * flags rather than values computed here.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val sentenceEn: String,
        val sentenceJa: String,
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

    /**
     * Each choice carries its own AnswerResult status alongside its English and Japanese text.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
