/*
 * Groups a unit's questions with its order number, result and start time in milliseconds.
 */
package app.toeic.result

data class L2QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val l2TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0L,
    val questions: List<L2QuestionUiState> = emptyList(),
)
