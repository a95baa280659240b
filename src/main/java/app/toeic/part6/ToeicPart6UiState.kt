/*
 * Immutable screen state for the Part 6 question flow, which gives the question units, the current
 * page and the explanation and sound settings. The three fields with no default must be supplied
 * at construction.
 */
package app.toeic.part6

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class ToeicPart6UiState(
    val questionUnitUiStates: List<ToeicPart6QuestionUnitUiState> = emptyList(),
    val questionPage: Int = 0,
    val selectedNumber: Int = 0,
    val pages: List<Any> = arrayListOf(),
    val shouldShowExplainBlock: Boolean = false,
    val isTestResult: Boolean,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    /**
     * Null when questionPage is outside the list, for example with an empty list or with page 3
     * when there are 3 units.
     */
    val currentQuestionUnit get() = questionUnitUiStates.getOrNull(questionPage)
}
