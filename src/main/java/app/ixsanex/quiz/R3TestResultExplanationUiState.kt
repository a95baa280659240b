/*
 * Immutable UI state for a result explanation screen, holding questions with their choices and
 * per-choice answer status, Japanese and English body text, current page, session, timing and
 * question range strings. Every top-level field has a default, so an empty instance can exist
 * before data loads.
 */
package app.ixsanex.quiz

import app.ixsanex.log.AnswerResult

data class R3TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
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
    val caption : String = "",
    val diffTime : String = "",
    val isSolvedQuickly : Boolean = false,
    val screenLaunchedAt: Long = 0,
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean
    )

    /**
     * One option of a question, with its answer result and its text in both languages.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
