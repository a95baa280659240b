/*
 * Holds the state of a question screen: the question units, the current page, and explanation,
 * playback and dialog settings. getCurrentQuestionUnit returns the unit at questionPage, or null
 * when the page is outside the list, e.g. an empty list or page 3 with three units.
 */
package ui.ixsanex.r2

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class R2UiState(
    val questionUnitUiStates: List<R2QuestionUnitUiState> = emptyList(),
    val questionPage: Int = 0,
    val selectedNumber: Int = 0,
    val pages: MutableList<Any> = mutableListOf(),
    val shouldShowExplainBlock: Boolean = false,
    val isTestResult: Boolean,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    fun getCurrentQuestionUnit(): R2QuestionUnitUiState? {
        return questionUnitUiStates.getOrNull(questionPage)
    }
}
