/*
 * Immutable snapshot of a test result screen: score counts, result message, bottom sheet position
 * and per-question rows, each defaulting to zero, empty or collapsed.
 */
package personalize.toeic.part1

import androidx.compose.material.BottomSheetValue

data class PersonalizeToeicPart1TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<PersonalizeToeicPart1TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0
)
