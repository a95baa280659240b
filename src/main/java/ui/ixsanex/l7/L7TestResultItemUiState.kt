/*
 * Immutable row for one test result: page, question number, sentence and result type.
 */
package ui.ixsanex.l7

import dalvaza.TestResultType

data class L7TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
