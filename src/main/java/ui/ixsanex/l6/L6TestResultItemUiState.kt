/*
 * Holds one row of a test-result list: the page index, display strings, a quick-solve flag and the
 * result type.
 */
package ui.ixsanex.l6

import dalvaza.TestResultType

data class L6TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType
)
