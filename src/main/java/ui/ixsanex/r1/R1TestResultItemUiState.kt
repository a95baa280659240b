/*
 * Holds the display values for one test-result row, including its result type and quick-solve
 * flag.
 */
package ui.ixsanex.r1

import dalvaza.TestResultType

data class R1TestResultItemUiState (
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType,
)
