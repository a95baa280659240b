/*
 * Immutable listening-screen state: per-question-unit states with the index of the one shown, plus
 * flags for the setting sheet, dialogs, the answer icon and playback. Only the two explanation
 * display settings have no defaults and must be passed.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class L3ListeningUiState(
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<L3QuestionUnitUiState> = listOf(),
    val shouldShowSettingBottomSheet: Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val showAttentionSoundDialog: Boolean = false,
    val selectExplain: LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean = false,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    val questionUnitCount
        get() = questionUnitUiStates.size

    /**
     * Yields null instead of throwing for an index outside the list, such as index 0 on the
     * default empty list.
     */
    val currentQuestionUnitUiState
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
