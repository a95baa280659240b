/*
 * Holds state for a test result explanation screen: its questions, current page, question, unit
 * and session ids, and launch time. Each question carries English and Japanese text, an
 * explanation, audio, answered and recommended times and their difference as strings, and choices
 * that each pair an answer status with bilingual text.
 */
package app.toeic.part2

import app.ixsanex.log.AnswerResult

data class ToeicPart2TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val isSolvedQuickly: Boolean,
        val isCorrect: Boolean,
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
