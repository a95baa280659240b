/*
 * Describes one row of the L1 test result list, with preformatted time strings and a result type.
 */
package ui.ixsanex.l1

import dalvaza.TestResultType

data class L1TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val imageUrl: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean, // 素早く解けたか
    val testResultType: TestResultType,
)
