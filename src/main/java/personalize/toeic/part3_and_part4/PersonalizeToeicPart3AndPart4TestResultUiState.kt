/*
 * Immutable snapshot of the test-result screen, which the view model replaces whole via copy; the
 * defaults describe an empty result with the bottom sheet collapsed.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.material.BottomSheetValue

/**
 * The two durations are kept as ready-to-show strings, while screenLaunchedAt is a raw millisecond
 * timestamp.
 */
data class PersonalizeToeicPart3AndPart4TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<PersonalizeToeicPart3AndPart4TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val answeredTime: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val screenLaunchedAt: Long = 0L,
)
