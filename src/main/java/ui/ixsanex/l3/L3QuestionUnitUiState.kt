/*
 * Groups a unit's questions with its order number, start time and a result that stays NONE until
 * set.
 */
package ui.ixsanex.l3

data class L3QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val l3TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<L3QuestionUiState> = emptyList()
) {
    fun hasTestResultType(): Boolean = l3TestResultType != AnswerResult.NONE
}
