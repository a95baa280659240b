/*
 * Holds test result state: the correct and total question counts, the per-item results, and the
 * bottom sheet's position, which starts collapsed.
 */
package ui.ixsanex.r6

import androidx.compose.material.BottomSheetValue

data class R6TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<R6TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
)
