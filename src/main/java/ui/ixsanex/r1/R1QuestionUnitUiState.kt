/*
 * Holds the default state of an R1 question unit: no result, order 1 and no questions.
 */
package ui.ixsanex.r1

data class R1QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val r1TestResultType: R1TestResultType = R1TestResultType.NONE,
    val beginTimeInMillis: Long = 0L,
    val questions: List<R1QuestionUiState> = listOf()
)
