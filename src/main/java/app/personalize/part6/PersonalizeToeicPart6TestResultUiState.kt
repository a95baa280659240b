/*
 * Immutable snapshot of a finished Part 6 test's result screen: score counts, per-question items,
 * formatted timing strings and the bottom-sheet position; the result view model replaces it
 * through copy.
 */
package app.personalize.part6

import androidx.compose.material.BottomSheetValue

data class PersonalizeToeicPart6TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<PersonalizeToeicPart6TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val screenLaunchedAt: Long = 0,
)
