/*
 * Holds one row of a test result list: page, question number, sentence, answer time, time
 * difference and result type.
 */
package app.toeic.part2

import dalvaza.TestResultType

data class ToeicPart2TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val testResultType: TestResultType,
)
