/*
 * Holds an immutable snapshot of the explanation sheet that the view model swaps out through copy.
 * The passage text, page and timing text sit at the top level, with nested rows for each question
 * and each of its choices.
 */
package app.personalize.part6

import app.ixsanex.log.AnswerResult

data class PersonalizeToeicPart6TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val currentPage: Int = 0,
    val questionId: String = "", // 表示された時のログ用
    val questionUnitId: String = "", // 表示された時のログ用
    val sessionId: String = "", // 表示された時のログ用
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
     * questionJa is never set by the view model's builder, so it keeps its empty default.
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

    /**
     * title is the positional letter label, and answerStatus marks the correct choice and any
     * chosen wrong one.
     */
    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
