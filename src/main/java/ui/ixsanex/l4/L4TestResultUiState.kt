/*
 * Immutable state for a test result screen: correct and total counts, a message, the bottom sheet
 * position, result rows, and session identifiers.
 */
package ui.ixsanex.l4

import androidx.compose.material.BottomSheetValue

data class L4TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L4TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
)
