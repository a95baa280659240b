/*
 * Holds the values shown for a finished sentence test: score counts, message, per-item results,
 * ids, timing, caption, a bottom sheet position and an optional rank. The defaults give an empty
 * result with the sheet collapsed.
 */
package exam.sentence

import androidx.compose.material.BottomSheetValue
import link.mikan.mikanandroid.ui.exam.TestResultRank

/**
 * Every property is a val, so a change means building a new instance with copy while earlier
 * instances stay the same.
 */
data class ExamSentenceTestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ExamSentenceTestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val testResultSound: TestResultRank? = null
)
