/*
 * Groups a unit's questions with its order, start time and result type; hasResultType is false
 * only for NONE.
 */
package ui.ixsanex.l1

data class L1QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val l1TestResultType: L1TestResultType = L1TestResultType.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<L1QuestionUiState> = listOf(),
) {
    val hasResultType: Boolean
        get() = l1TestResultType != L1TestResultType.NONE
}
