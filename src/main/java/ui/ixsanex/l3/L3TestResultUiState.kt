/*
 * Immutable state for the test result screen, built from studied records.
 */
package ui.ixsanex.l3

import androidx.compose.material.BottomSheetValue

/**
 * Defaults mean no records yet: zero counts, empty ids, collapsed sheet, launch time 0.
 */
data class L3TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L3TestResultItemUiState> = listOf(),

    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
)
