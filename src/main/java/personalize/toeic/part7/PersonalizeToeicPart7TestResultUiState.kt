/*
 * State for the Part 7 result screen: score counts, timing strings, per-question result items and
 * the bottom sheet position.
 */
package personalize.toeic.part7

import androidx.compose.material.BottomSheetValue

/**
 * Every field has a default, so a bare instance has zero counts, empty strings and lists, and a
 * collapsed sheet.
 */
internal data class PersonalizeToeicPart7TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<PersonalizeToeicPart7TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val screenLaunchedAt: Long = 0L,
)
