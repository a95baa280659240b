/*
 * Holds the result screen's counts, message, sheet position and per-question items; the unit id,
 * session id and launch time are kept for later analytics calls.
 */
package toeic.part1.ui

import androidx.compose.material.BottomSheetValue

data class ToeicPart1TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ToeicPart1TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
)
