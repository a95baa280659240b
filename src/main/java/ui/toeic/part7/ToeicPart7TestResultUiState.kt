/*
 * Holds the result screen's state for one unit: correct and total counts, a message, per-question
 * result items, timing strings and the bottom sheet position, which starts collapsed.
 */
package ui.toeic.part7

import androidx.compose.material.BottomSheetValue

data class ToeicPart7TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ToeicPart7TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val screenLaunchedAt: Long = 0L,
)
