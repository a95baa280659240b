/*
 * Immutable screen state for a question-detail view: book and chapter names, the questions with
 * their numbered choices, the shown page, and the ids and time of the last logged explanation
 * impression.
 */
package question.detail.eikenr6

import app.ixsanex.log.AnswerResult

data class IxsanexR6DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long  = 0,

    ) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val answerSentencePartialHtml: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val isCorrect: Boolean,
    )

    /**
     * answerStatus is Correct for a correct choice and None for every other choice built by the
     * view model.
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
