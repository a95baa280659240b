/*
 * Immutable result-list row with no defaults, whose times are held as text and whose outcome is a
 * TestResultType.
 */
package ui.toeic.part5

import dalvaza.TestResultType

data class ToeicPart5TestResultItemUiState(
  val page: Int,
  val questionNumber: String,
  val sentence: String,
  val answeredTime: String,
  val diffTime: String,
  val isSolvedQuickly: Boolean,
  val caption: String,
  val testResultType: TestResultType,
)
