/*
 * Holds one question unit's state, and its defaults give an empty, unanswered unit numbered 1.
 */
package ui.ixsanex.r6

data class R6QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val r6TestResultType: TestResultType = TestResultType.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<R6QuestionUiState> = emptyList()
)
