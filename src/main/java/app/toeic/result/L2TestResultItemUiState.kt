/*
 * Holds one row of a test result list: question text, timing strings, caption and result type.
 */
package app.toeic.result

import dalvaza.TestResultType

data class L2TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType,
)
