/*
 * Holds the test result screen's state: score counts, message, bottom sheet position, per-question
 * items and session identifiers, all defaulting to zero or empty.
 */
package ui.ixsanex.l6

import androidx.compose.material.BottomSheetValue

data class L6TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L6TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
)
