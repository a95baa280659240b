/*
 * Holds one immutable snapshot of the part 3 and 4 test result screen: score counts, result
 * message, bottom sheet position, per-question rows, session identifiers, formatted times and the
 * launch timestamp.
 */
package app.toeic.part3and4

import androidx.compose.material.BottomSheetValue

data class ToeicPart3AndPart4TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ToeicPart3AndPart4TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0
)
