/*
 * Holds the immutable state of the test result screen: correct and total counts, a result message,
 * the bottom sheet position, one row per question, identifiers and a launch timestamp.
 */
package personalize.toeic.part2

import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
data class PersonalizeToeicPart2TestResultUiState(
  val questionCorrectCount: Int = 0,
  val questionTotalCount: Int = 0,
  val questionResultMessage: String = "",
  val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
  val testResultItems: List<PersonalizeToeicPart2TestResultItemUiState> = emptyList(),
  val questionUnitId: String = "",
  val sessionId: String = "",
  val screenLaunchedAt: Long = 0L
)
