/*
 * Holds the L7 test result screen state. The defaults describe zero correct and total questions,
 * no result items, empty strings, a collapsed bottom sheet and a launch time of 0.
 */
package ui.ixsanex.l7

import androidx.compose.material.BottomSheetValue

data class L7TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L7TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0L
)
