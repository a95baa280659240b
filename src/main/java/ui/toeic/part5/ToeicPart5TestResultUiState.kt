/*
 * Immutable Part 5 result screen state: score counts, message, bottom sheet position, per-question
 * rows, plus unit, session and launch time for analytics.
 */
package ui.toeic.part5

import androidx.compose.material.BottomSheetValue

data class ToeicPart5TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ToeicPart5TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0
)
