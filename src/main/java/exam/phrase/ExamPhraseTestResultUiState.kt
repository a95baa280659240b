/*
 * Immutable state for the phrase test result screen: score counts, message, bottom sheet position,
 * per-question rows, session identifiers and a nullable rank used for the result sound.
 */
package exam.phrase

import androidx.compose.material.BottomSheetValue
import link.mikan.mikanandroid.ui.exam.TestResultRank

data class ExamPhraseTestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<ExamPhraseTestResultItemUiState> = listOf(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val testResultSound: TestResultRank? = null,
)
