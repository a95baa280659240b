/*
 * Holds a paged results explanation: the questions, the current page, the question, unit and
 * session ids, and a launch time.
 */
package personalize.toeic.part2

data class PersonalizeToeicPart2TestResultExplanationUiState(
    val questions: List<QuestionUiState> = listOf(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0
) {
    /**
     * A choice with its answer status and its English and Japanese text.
     */
    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: app.ixsanex.log.AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )

    /**
     * Times are kept as strings, and questionJa alone has a default, which is empty.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String = "",
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val isSolvedQuickly: Boolean,
        val isCorrect: Boolean
    )
}
