/*
 * Groups a unit's questions with its order number, result type and start time in milliseconds.
 */
package ui.ixsanex.l4

data class L4QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val l4TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0L,
    val questions: List<L4QuestionUiState> = listOf()
)
