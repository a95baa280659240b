/*
 * Immutable UI state for a question screen: the unit list with an index into it, plus loading,
 * dialog, explanation and playback settings; the two display-mode fields and the initial dialog
 * flag must be supplied.
 */
package ui.ixsanex.r1

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class R1UiState(
  val isLoading: Boolean = true,
  val currentQuestionUnitIndex: Int = 0,
  val questionUnitUiStates: List<R1QuestionUnitUiState> = emptyList(),
  val shouldShowSettingBottomSheet: Boolean = true,
  val shouldShowExplainBlock: Boolean = false,
  val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
  val shouldShowAnswerIcon: Boolean = false,
  val playbackType: PlaybackState = PlaybackState.NONE,
  val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
  val showAttentionSoundDialog: Boolean = false,
  val isAlreadyClosedExplainFirst: Boolean = false,
  val showInitialExplainDialog: Boolean,
  val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
  /**
   * Null when the index is outside the list, for example while the list is still empty.
   */
  val currentQuestionUnitState: R1QuestionUnitUiState?
    get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
