/*
 * Holds the result-screen state for a test: the correct and total counts, a message, per-item
 * results, unit and session IDs, timing strings and a Material bottom sheet position that starts
 * collapsed. Every property has a default, so a blank state can be built before results arrive,
 * and changes are made through copy because the properties are immutable.
 */
package ui.ixsanex.r2

import androidx.compose.material.BottomSheetValue

/** R2のテスト結果のUiState */
data class R2TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,

    val questionResultMessage: String = "",

    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,

    val testResultItems: List<R2TestResultItemUiState> = emptyList(),

    val questionUnitId: String = "",

    val sessionId: String = "",

    val answeredTime: String = "",

    val diffTime: String = "",

    val isSolvedQuickly: Boolean = false,

    val caption: String = "",

    val screenLaunchedAt: Long = 0L,
) {
    /**
     * Includes all twelve constructor properties in declaration order, in the same form as the
     * data-class default.
     */
    override fun toString(): String =
        "R2TestResultUiState(questionCorrectCount=$questionCorrectCount, " +
            "questionTotalCount=$questionTotalCount, " +
            "questionResultMessage=$questionResultMessage, bottomSheetValue=$bottomSheetValue, " +
            "testResultItems=$testResultItems, questionUnitId=$questionUnitId, " +
            "sessionId=$sessionId, answeredTime=$answeredTime, " +
            "diffTime=$diffTime, isSolvedQuickly=$isSolvedQuickly, caption=$caption, " +
            "screenLaunchedAt=$screenLaunchedAt)"
}
