package personalize.toeic.part3_and_part4

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * showInitialExplainDialog and currentAutoShowDescriptionSetting have no defaults, so every
 * construction must supply them.
 */
data class PersonalizeToeicPart3AndPart4UiState(
    val currentQuestionUnitIndex: Int = 0,
    val playAudioCautionDialogState: PlayAudioCautionDialogState = PlayAudioCautionDialogState(),
    val questionUnitUiStates: List<PersonalizeToeicPart3AndPart4QuestionUnitUiState> =
        emptyList(),
    val playbackType: PlaybackState = PlaybackState.NONE,
    val showAttentionSoundDialog: Boolean = true,
    val selectExplain: LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    data class PlayAudioCautionDialogState(
        val show: Boolean = false,
        val isDontShowNextTime: Boolean = false,
    )

    /**
     * getOrNull gives null rather than throwing when the index is past the list, such as with the
     * empty default list.
     */
    val currentQuestionUnit: PersonalizeToeicPart3AndPart4QuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)

    /**
     * Computed once at construction from the unit's id, unlike the getters beside it; it stays
     * fixed for this copy and is null when the index is out of range.
     */
    val currentQuestionUnitId: String? = currentQuestionUnit?.id

    val questionUnitCount: Int
        get() = questionUnitUiStates.size
}
