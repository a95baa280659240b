/*
 * Holds the state of a question-unit screen. It keeps the per-unit states with the index of the
 * current one, flags for the settings sheet, the explanation block, the answer icon and the
 * dialogs, and the audio URL with its playback state.
 */
package ui.ixsanex.l4

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * The two display-mode fields and showInitialExplainDialog have no defaults, so every construction
 * must supply them.
 */
data class L4UiState(
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<L4QuestionUnitUiState> = emptyList(),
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
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
    /**
     * Returns null instead of throwing when the index falls outside the list, as index 0 does on
     * the default empty list.
     */
    val currentQuestionUnit: L4QuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
