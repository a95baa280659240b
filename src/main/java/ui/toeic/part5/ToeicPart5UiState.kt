/*
 * Immutable snapshot of the Part 5 quiz screen. It holds loading flags, the question sections with
 * the index of the one shown, dialog and sheet visibility, and the playback and explanation
 * display settings. Both explanation-mode settings and showInitialExplainDialog have no default,
 * so every caller must supply them.
 */
package ui.toeic.part5

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class ToeicPart5UiState(
    val isLoading: Boolean = true,
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<QuizSection> = emptyList(),
    val shouldShowSettingBottomSheet: Boolean = true,
    val shouldShowExplainBlock: Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showLoading: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    /**
     * Resolves the shown section from the index, giving null when the index falls outside the
     * list; for example, index 0 on the default empty list gives null.
     */
    val currentQuestion get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
