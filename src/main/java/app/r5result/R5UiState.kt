/*
 * Holds the immutable state for a screen of question units: the list of unit states, the page
 * index into that list, and the selection, playback, explanation-mode and dialog flags.
 * isTestResult, showInitialExplainDialog and currentAutoShowDescriptionSetting have no defaults,
 * so every caller must pass them.
 */
package app.r5result

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class R5UiState(
    val questionUnitUiStates: List<R5QuestionUnitUiState> = emptyList(),
    val questionPage: Int = 0,
    val selectedNumber: Int = 0,
    private val pages: MutableList<*> = mutableListOf<Any>(),
    val shouldShowExplainBlock : Boolean = false,

    val isTestResult: Boolean,

    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,

    /**
     * ダイアログ
     */
    val showAttentionSoundDialog : Boolean = false,
    val isAlreadyClosedExplainFirst : Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,

) {
    /**
     * Returns null instead of throwing when questionPage is out of range, for example page 2 with
     * two units, or any page when the list is empty.
     */
    val currentQuestionUnit get() = questionUnitUiStates.getOrNull(questionPage)
}
