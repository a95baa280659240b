/*
 * Describes a question screen's state as one immutable value: which question unit is shown, dialog
 * and playback flags, and explanation settings, plus lookups derived from the unit list.
 */
package personalize.toeic.part1

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * The two ExplanationDisplayMode fields have no defaults, so every construction must pass both.
 */
data class PersonalizeToeicPart1UiState(
    // 現在が何問目か
    val currentQuestionUnitIndex: Int = 0,
    // 音声 Play ボタン確認ダイアログ
    val playAudioCautionDialogState: PlayAudioCautionDialogState = PlayAudioCautionDialogState(),
    val questionUnitUiStates: List<PersonalizeToeicPart1QuestionUnitUiState> = listOf(),
    val shouldShowSettingBottomSheet: Boolean = true,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    // 効果音関連
    val showAttentionSoundDialog: Boolean = true,
    val selectExplain:LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog:Boolean = false,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
    data class PlayAudioCautionDialogState(
        val show: Boolean = false,
        val isDontShowNextTime: Boolean = false
    )

    /**
     * Counts the units in the list, so it is 0 until any are supplied.
     */
    val questionUnitCount: Int
        get() {
            return questionUnitUiStates.size
        }

    /**
     * Gives null rather than throwing when the index is outside the list, e.g. index 3 with three
     * units.
     */
    val currentQuestionUnitUiState: PersonalizeToeicPart1QuestionUnitUiState?
        get() {
            return questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
        }
}
