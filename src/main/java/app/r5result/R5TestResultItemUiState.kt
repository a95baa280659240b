/*
 * Holds one result row: page, question number, sentence and result type.
 */
package app.r5result

import dalvaza.TestResultType

data class R5TestResultItemUiState(
  val page: Int,
  val questionNumber: String,
  val sentence: String,
  val testResultType: TestResultType,
)
