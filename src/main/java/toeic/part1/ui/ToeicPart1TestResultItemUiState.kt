/*
 * Holds one row of the result list, with the page it points to and its time, difference and result
 * type.
 */
package toeic.part1.ui

import dalvaza.TestResultType

data class ToeicPart1TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val imageUrl: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val testResultType: TestResultType
)
