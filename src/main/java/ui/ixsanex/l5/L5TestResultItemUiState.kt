/*
 * Describes one result row: its page, question number, sentence and TestResultType.
 */
package ui.ixsanex.l5

import dalvaza.TestResultType

data class L5TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
