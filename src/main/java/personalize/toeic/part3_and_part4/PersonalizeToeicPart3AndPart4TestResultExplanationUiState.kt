/*
 * Immutable state for the result-explanation screen of one question unit. It holds the story text
 * in Japanese and English, the timing values and nested per-question and per-choice states that
 * carry answer results.
 */
package personalize.toeic.part3_and_part4

import app.ixsanex.log.AnswerResult

/**
 * Every field has a default, so an empty instance can serve as the initial state. Timing values
 * are kept as strings, except screenLaunchedAt.
 */
data class PersonalizeToeicPart3AndPart4TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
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
    val screenLaunchedAt: Long = 0L
) {

    /**
     * One question in the unit, with its texts, audio and whether it was answered correctly. Only
     * questionJa has a default.
     */
    data class QuestionUiState(
        val id: String,
        val title: String, // 問題文タイトル
        val questionEn: String, // 問題文英語
        val questionJa: String = "", // 問題文日本語
        val explanation: String, // 問題の解説
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String, // 問題のオーディオURL
        val isCorrect: Boolean
    )

    /**
     * One answer choice, tagged with an AnswerResult status next to its title and bilingual
     * content.
     */
    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
