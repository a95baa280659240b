/*
 * Holds one result row: its page, question number, sentence and TestResultType.
 */
package ui.toeic.part7

import dalvaza.TestResultType

data class ToeicPart7TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
