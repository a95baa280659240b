/*
 * Immutable screen state for the question flow, in which currentQuestionUnitIndex selects the
 * shown unit from questionUnitUiStates. Three fields have no default and must be supplied by the
 * caller.
 */
package ui.ixsanex.l6

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class L6UiState(
    val isLoading: Boolean = true,
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<L6QuestionUnitUiState> = listOf(),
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
     * Returns null rather than throwing when the index is outside the list, for example at index 0
     * while the list is still empty.
     */
    fun getCurrentQuestionUnitUiState(): L6QuestionUnitUiState? =
        questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
