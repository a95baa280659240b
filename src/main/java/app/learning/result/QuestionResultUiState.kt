/*
 * Holds what the question result screen renders and splits its word list into correct and
 * incorrect groups for display.
 */
package app.learning.result

import java.io.Serializable

data class QuestionResultUiState(
  val questionResultHeaderUiState: QuestionResultHeaderUiState? = null,
  val isProficiencyReportVisible: Boolean = false,
  val isTotalReviewDeclarationTarget: Boolean = false,
  val wordListItems: List<QuestionResultWordListItemUiState> = emptyList(),
  val isPersonalizedSkillCheckMode: Boolean = false,
  val isRankUpTesting: Boolean = false,
  val isOneHourTotalReviewSet: Boolean = false,
  val isIntervalSelectorVisible: Boolean = false,
  val isReviewVisible: Boolean = false,
): Serializable {
  val correctWordListItems: List<QuestionResultWordListItemUiState> by lazy { wordListItems.filter { it.isCorrect } }
  val incorrectWordListItems: List<QuestionResultWordListItemUiState> by lazy { wordListItems.filter { !it.isCorrect } }

  /**
   * These eager properties read the lazy lists during construction, so both filters run at once;
   * items [A correct, B incorrect, C correct] give ordered [B, A, C], incorrect first.
   */
  val hasCorrectWordListItems = correctWordListItems.isNotEmpty()
  val isIncorrectWordListVisible = !isPersonalizedSkillCheckMode && incorrectWordListItems.isNotEmpty()
  val orderedWordListItems = incorrectWordListItems + correctWordListItems
}
