package app.r5result

import androidx.compose.material.BottomSheetValue

/**
 * Defaults give zero counts and a collapsed bottom sheet. screenLaunchedAt stays 0 until a real
 * launch time is set.
 */
data class R5TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<R5TestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val screenLaunchedAt: Long = 0L,
)
