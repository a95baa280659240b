/*
 * Holds one result row: page, question number, sentence and result type.
 */
package ui.ixsanex.r2

import dalvaza.TestResultType

data class R2TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
