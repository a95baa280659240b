/*
 * Holds the immutable state shown by the test result screen; it is updated by copying.
 */
package app.toeic.result

import androidx.compose.material.BottomSheetValue

/**
 * The defaults describe an empty result with a collapsed sheet, before any results are loaded.
 */
data class L2TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L2TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0
)
