/*
 * Describes one word row of the result list; isCorrect decides which group QuestionResultUiState
 * sorts it into and its place in the order.
 */
package app.learning.result

import app.model.PartOfSpeech
import app.model.RememberLevel

data class QuestionResultWordListItemUiState(
  val id: String,
  val englishText: String,
  val japaneseText: String,
  val isCorrect: Boolean,
  val audioUrl: String?,
  val partOfSpeech: PartOfSpeech,
  val proficiencyType: RememberLevel,
  val isCheckedOnMyWords: Boolean,
  val isSkip: Boolean,
  val isBookmarked: Boolean,
  val isUserGenerated: Boolean,
)
