/*
 * Holds one immutable snapshot of the Part 1 screen: the question units and which one is current,
 * dialog and sheet flags, and the playback and explanation settings.
 */
package toeic.part1.ui

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * Both explanation display mode fields have no default, so every construction must pass them.
 */
data class ToeicPart1UiState(
    val currentQuestionUnitIndex: Int = 0,
    val playAudioCautionDialogState: PlayAudioCautionDialogState = PlayAudioCautionDialogState(),
    val questionUnitUiStates: List<ToeicPart1QuestionUnitUiState> = emptyList(),
    val shouldShowSettingBottomSheet: Boolean = true,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val showAttentionSoundDialog: Boolean = true,
    val selectExplain: LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean = false,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    val questionUnitCount: Int get() = questionUnitUiStates.size
    /**
     * getOrNull gives null instead of throwing when the index is out of range, e.g. index 2 with
     * two units, or any index on the empty default list.
     */
    val currentQuestionUnit: ToeicPart1QuestionUnitUiState? get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
    
    data class PlayAudioCautionDialogState(
        val show: Boolean = false,
        val isDontShowNextTime: Boolean = false
    )
}
