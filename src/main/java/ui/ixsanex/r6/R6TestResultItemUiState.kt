/*
 * Immutable values for one test-result item: its page, text fields, a quick-solve flag and the
 * result type.
 */
package ui.ixsanex.r6

import dalvaza.TestResultType

data class R6TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType
)
