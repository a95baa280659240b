/*
 * Immutable state for a screen that steps through a list of question units, with flags for sheets,
 * dialogs, explanation display and audio playback.
 */
package app.toeic.result

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * Both display-mode settings and showInitialExplainDialog have no defaults, so every construction
 * must supply them.
 */
data class L2UiState (
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<L2QuestionUnitUiState> = listOf(),
    val shouldShowSettingBottomSheet: Boolean = false,
    val shouldShowExplainBlock: Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val audioUrl: String = "",
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    /**
     * getOrNull yields null rather than throwing when the index is out of range, e.g. the default
     * index 0 with the default empty list.
     */
    val currentQuestionUnitUiState: L2QuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
