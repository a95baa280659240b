/*
 * One result row per question; the English choice text may be null.
 */
package exam.sentence

import dalvaza.TestResultType

data class ExamSentenceTestResultItemUiState(
  val page: Int,
  val questionNumber: String,
  val choiceTextEn: String?,
  val choiceTextJa: String,
  val testResultType: TestResultType,
  val isBuntan: Boolean,
)
