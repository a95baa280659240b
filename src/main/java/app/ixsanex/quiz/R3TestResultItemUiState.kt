/*
 * One result row: page, question number, sentence and result type.
 */
package app.ixsanex.quiz

import dalvaza.TestResultType

data class R3TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType
)
