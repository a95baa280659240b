/*
 * Holds the explanation sheet's screen state as one immutable value, with a lookup of the current
 * question unit. Three fields have no default and must be given at construction.
 */
package ui.ixsanex.r6

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class ExplainSheetUiState(
    val isLoading: Boolean = true,
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates:List<R6QuestionUnitUiState> = emptyList(),
    val shouldShowSettingBottomSheet:Boolean = true,
    val shouldShowExplainBlock:Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon:Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,

    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode

){
    /**
     * Returns null instead of throwing when the index is negative or past the end of the list, for
     * example index 2 with two units.
     */
    fun getCurrentQuestionUnitUiState(): R6QuestionUnitUiState? {
        return questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
    }
}
