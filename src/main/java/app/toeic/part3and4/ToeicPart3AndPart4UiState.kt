/*
 * Holds the immutable screen state for the Part 3 and Part 4 questions. The current question unit
 * is looked up by index in the unit list, and the dialog flags sit beside it.
 */
package app.toeic.part3and4

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class ToeicPart3AndPart4UiState(
    val currentQuestionUnitIndex: Int = 0,
    val playAudioCautionDialogState: PlayAudioCautionDialogState = PlayAudioCautionDialogState(),
    val questionUnitUiStates: List<ToeicPart3AndPart4QuestionUnitUiState> = listOf(),
    val playbackType: PlaybackState = PlaybackState.NONE,
    val showAttentionSoundDialog: Boolean = true, // 注意喚起の音声再生ダイアログを表示するか。
    val selectExplain: LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
    /**
     * getOrNull returns null when the index is out of range, so an index of 0 on an empty list
     * gives null rather than throwing.
     */
    val currentQuestionUnitUiState get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
    /**
     * Unlike the getters around it, this is computed once at construction. It changes only when a
     * new instance or a copy is made.
     */
    val explainText = currentQuestionUnitUiState?.imageUrl

    val questionUnitCount get() = questionUnitUiStates.size

    data class PlayAudioCautionDialogState(
        val isShow: Boolean = false,
        val isDontShowNextTime: Boolean = false,
    )
}
