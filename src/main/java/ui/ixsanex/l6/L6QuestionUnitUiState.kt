/*
 * Groups one unit's questions with its order number, result type and begin time in milliseconds.
 */
package ui.ixsanex.l6

data class L6QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val l6TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0L,
    val questions: List<L6QuestionUiState> = listOf()
)
