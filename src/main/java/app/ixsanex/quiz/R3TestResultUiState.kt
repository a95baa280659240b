/*
 * Holds the result screen's state: correct and total counts, per-item results, timing values and
 * the bottom sheet's position, which starts collapsed.
 */
package app.ixsanex.quiz

import androidx.compose.material.BottomSheetValue

data class R3TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<R3TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val screenLaunchedAt: Long = 0L
)
