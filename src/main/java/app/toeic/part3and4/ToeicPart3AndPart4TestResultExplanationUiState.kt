/*
 * Immutable screen state for explaining the results of a question group. It holds a shared passage
 * in Japanese and English, a story audio URL, the current page, ids, and the first and last
 * question numbers. It also holds timing values and a list of per-question states. Every field has
 * a default, so an empty instance can be built and later filled through copy.
 */
package app.toeic.part3and4

import app.ixsanex.log.AnswerResult

data class ToeicPart3AndPart4TestResultExplanationUiState(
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
    /**
     * Holds one question's state, with its own isCorrect flag kept apart from the per-choice
     * answer statuses.
     */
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
     * Holds one answer choice, pairing its AnswerResult status with its English and Japanese text.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
