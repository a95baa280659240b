/*
 * Bundles a unit's question states with its order, start time and NONE-by-default result.
 */
package app.ixsanex.r4

data class R4QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val r4TestResultType: R4TestResultType = R4TestResultType.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<R4QuestionUiState> = emptyList(),
)
