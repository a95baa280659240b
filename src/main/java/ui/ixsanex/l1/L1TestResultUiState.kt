package ui.ixsanex.l1

import androidx.compose.material.BottomSheetValue

/**
 * テスト結果のUIステートを表すクラス
 *
 * @constructor Create empty Test result ui state
 */
data class L1TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<L1TestResultItemUiState> = emptyList(),
    val questionUnitId:String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L
)
