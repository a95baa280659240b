/*
 * Holds the explanation sheet's state: the question pages, the page shown, and the question, unit,
 * session and launch time recorded when a page is selected. With the defaults, the sheet is empty
 * and on page 0.
 */
package personalize.toeic.part5

import app.ixsanex.log.AnswerResult

data class PersonalizeToeicPart5TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val caption: String,
        val isSolvedQuickly: Boolean,
        val isCorrect: Boolean,
        val resultSentenceEn: String,
    )

    /**
     * The view model sets answerStatus to Correct for the right choice, to Incorrect for a wrongly
     * selected choice, and to None for every other choice.
     */
    data class QuestionChoiceUiState(
        val id: String,
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
