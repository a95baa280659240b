/*
 * One result-list row: page index, question number, answer timing and result type.
 */
package ui.ixsanex.l3

import dalvaza.TestResultType

data class L3TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val imageUrl: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val testResultType: TestResultType
)
