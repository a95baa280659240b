package ui.ixsanex.l7

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class L7UiState(
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<L7QuestionUnitUiState> = listOf(),
    val playbackType: PlaybackState = PlaybackState.NONE,

    /**
     * 音声注意ダイアログ表示フラグ
     */
    val showAttentionSoundDialog: Boolean = true,

    val selectExplain: LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    val questionUnitCount get() = questionUnitUiStates.size
    /**
     * Returns null when the index is out of range, including when the list is empty.
     */
    val currentQuestionUnit get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)

    /**
     * Computed once when the state is built, so copy() with a new index does not recompute it from
     * the field's default; it then holds the id of the unit at construction.
     */
    val questionUnitId = currentQuestionUnit?.id
}
