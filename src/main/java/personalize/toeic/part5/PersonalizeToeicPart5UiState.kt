/*
 * Holds an immutable snapshot of the Part 5 question screen: the loaded question units, the index
 * of the one on screen, and the explanation, playback and dialog flags. Changes are made through
 * copy. beforeAutoShowDescriptionSetting, showInitialExplainDialog and
 * currentAutoShowDescriptionSetting have no defaults, so every construction must supply them.
 */
package personalize.toeic.part5

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class PersonalizeToeicPart5UiState(
    val isLoading: Boolean = true,
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<ToeicPart5QuestionUnit> = listOf(),
    val shouldShowSettingBottomSheet: Boolean = true,

        val shouldShowExplainBlock: Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
        // Playback / selector
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
        // Dialog / flags
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val hasShownSoundAttentionDialog: Boolean = false,
        // UI dialog
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
    /**
     * getOrNull returns null instead of throwing when the index is out of range. An empty list
     * while loading, or index 3 with three units, both give null.
     */
    val currentQuestionUnitUiState: ToeicPart5QuestionUnit?
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
