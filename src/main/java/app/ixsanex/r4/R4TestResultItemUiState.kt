/*
 * Carries the values shown for one test result item: preformatted text fields plus a quick-solve
 * flag and a result type.
 */
package app.ixsanex.r4

import dalvaza.TestResultType

data class R4TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType
)
