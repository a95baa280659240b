/*
 * Holds one test result row: page, question number, answered and difference times, and result
 * type.
 */
package ui.ixsanex.l4

import dalvaza.TestResultType

data class L4TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType
)
