/*
 * Holds the whole Part 2 screen state as one immutable data class, with helpers for reading the
 * current question unit. The two explanation display mode fields have no defaults, so every
 * construction must supply both.
 */
package app.toeic.part2

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/** @property playbackType 再生中の音声種別 */
data class ToeicPart2UiState(
    val currentQuestionUnitIndex: Int = 0,
    val playAudioCautionDialogState: PlayAudioCautionDialogState = PlayAudioCautionDialogState(),
    val questionUnitUiStates: List<ToeicPart2QuestionUnitUiState> = listOf(),
    val shouldShowSettingBottomSheet: Boolean = true,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val showAttentionSoundDialog : Boolean = true,
    val selectExplain : LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst : Boolean = false,
    val showInitialExplainDialog : Boolean = false,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
    val isExplanationShown: Boolean = false
) {
    /**
     * Equals the number of question units, so an empty list gives zero.
     */
    fun getQuestionUnitCount() = questionUnitUiStates.count()
    /**
     * Returns null instead of throwing when the index is out of range, for example index 0 with no
     * units yet loaded.
     */
    fun getCurrentQuestionUnitUiState() =
        questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
    /**
     * Starts hidden and with the "don't show next time" choice unset.
     */
    data class PlayAudioCautionDialogState(
        val show: Boolean = false,
        val isDontShowNextTime: Boolean = false
    )
}
