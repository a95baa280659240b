/*
 * Holds an immutable snapshot of the R1 result screen: correct and total counts, a message, a
 * bottom sheet that starts collapsed, the result rows, ids and a launch time.
 */
package ui.ixsanex.r1

import androidx.compose.material.BottomSheetValue

data class R1TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<R1TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
)
