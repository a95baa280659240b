/*
 * Holds a count together with the answer result it belongs to.
 */
package app.learning.result

import java.io.Serializable

data class QuestionResultWordListHeaderItemUiState(
  val count: Int,
  val answerStatus: AnswerResult,
): Serializable {
}
