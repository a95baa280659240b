package app.personalize.part6

import app.ixsanex.log.AnswerResult

/**
 * All fields default to empty strings, zero or an empty list, so the state can be built with no
 * arguments before any data is loaded. Times such as answeredTime are kept as display text, not
 * numbers.
 */
data class PersonalizeToeicPart6TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val firstQuestionNumber: String = "",
    val lastQuestionNumber: String = "",
    val answeredTime: String = "", // 回答にかかった秒数のtext
    val recommendAnsweredSeconds: String = "", // 推奨回答秒数のtext
    val caption: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0L, // 画面が開かれた瞬間の時刻
) {
    /**
     * One question of the set. questionJa defaults to empty, so a question may carry no Japanese
     * text.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String = "",
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean,
    )

    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
