/*
 * Holds one immutable snapshot of the explanation sheet: the passage in both languages, the
 * questions with their choices, the open page, the timing header, and the ids and timestamp
 * written on each page change.
 */
package personalize.toeic.part7

import app.ixsanex.log.AnswerResult

data class PersonalizeToeicPart7TestResultExplanationUiState(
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
    val caption: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0,
) {
    /**
     * Data for one question page, with its letter-labelled choices and whether the user's pick was
     * right.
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
     * answerStatus is Correct, Incorrect for a wrong pick, or None.
     */
    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
