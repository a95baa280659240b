/*
 * Holds the result screen's counts, messages, timing text and per-question result items for one
 * question unit and session.
 */
package app.toeic.part6

import androidx.compose.material.BottomSheetValue

data class ToeicPart6TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ToeicPart6TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val screenLaunchedAt: Long = 0L,
)
