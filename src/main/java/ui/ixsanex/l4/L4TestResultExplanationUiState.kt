/*
 * Holds the immutable screen state for reviewing test results: the questions with their choices,
 * the page being shown, several identifiers and a launch timestamp. Every top-level field defaults
 * to an empty or zero value.
 */
package ui.ixsanex.l4

import app.ixsanex.log.AnswerResult

data class L4TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    /**
     * Answer times and their difference are held as strings, while correctness and quick solving
     * are flags.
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
        val isCorrect: Boolean,
    )


    /**
     * Each choice carries its own AnswerResult next to its English and Japanese text.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
