/*
 * Immutable state for a paged question-detail screen: book and chapter labels, question cards with
 * numbered choices, the selected page, and the ids and time saved by the last impression log.
 */
package app.quiz

import app.ixsanex.log.AnswerResult

data class IxsanexR1DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",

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
        val descriptionJa: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,

        val isCorrect: Boolean,
    )

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,

        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )
}
