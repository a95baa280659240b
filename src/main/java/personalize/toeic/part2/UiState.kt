/*
 * Describes the practice screen's state: the question units, which one is current, and flags for
 * the dialogs, settings sheet, answer icon, explanation choice and playback.
 */
package personalize.toeic.part2

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * Neither display mode setting has a default, so every construction must pass both.
 */
data class PersonalizeToeicPart2UiState(
  val currentQuestionUnitIndex: Int = 0,
  val playAudioCautionDialogState: PlayAudioCautionDialogState = PlayAudioCautionDialogState(),
  val questionUnitUiStates: List<PersonalizeToeicPart2QuestionUnitUiState> = emptyList(),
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
  /**
   * Null when the index is out of range, for example index 0 while questionUnitUiStates is still
   * empty.
   */
  val currentQuestionUnitState: PersonalizeToeicPart2QuestionUnitUiState?
    get() = questionUnitUiStates.getOrNull(index = currentQuestionUnitIndex)

  data class PlayAudioCautionDialogState(
    val show: Boolean = false,
    val isDontShowNextTime: Boolean = false,
  )
}
