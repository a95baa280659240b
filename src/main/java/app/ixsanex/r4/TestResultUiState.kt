/*
 * Holds the result screen's state as one immutable snapshot: answer counts, message, bottom sheet
 * position, per-question rows, identifiers and the launch timestamp.
 */
package app.ixsanex.r4

import androidx.compose.material.BottomSheetValue

data class R4TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<R4TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
)
