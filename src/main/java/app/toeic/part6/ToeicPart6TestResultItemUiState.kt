/*
 * One result-list row linking a pager page to its question's outcome.
 */
package app.toeic.part6

import dalvaza.TestResultType

data class ToeicPart6TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
