/*
 * Holds what the L5 test result screen shows; every field has an empty, false or zero default, so
 * a blank state exists before any results arrive.
 */
package ui.ixsanex.l5

import androidx.compose.material.BottomSheetValue

data class L5TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L5TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0L,
)
