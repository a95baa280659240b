/*
 * Holds the question screen's state: a list of per-unit states with an index into it, plus flags
 * for loading, dialogs, explanation display and playback. The two explanation display settings and
 * the initial-dialog flag have no defaults and must be supplied.
 */
package app.ixsanex.r4

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class R4UiState(
    val isLoading: Boolean = false,
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<R4QuestionUnitUiState> = emptyList(),
    val shouldShowSettingBottomSheet: Boolean = true,
    val shouldShowExplainBlock: Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val isDraggableWordOrderChoice: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
    /**
     * getOrNull gives null when the index is out of range or the list is empty, instead of
     * throwing.
     */
    val currentQuestionUnitUiState get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
