/*
 * Immutable snapshot of the test result screen state. The defaults describe an empty result with a
 * collapsed bottom sheet, so each change is made by copying.
 */
package app.toeic.part2

import androidx.compose.material.BottomSheetValue

internal data class ToeicPart2TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ToeicPart2TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
)
