/*
 * Immutable state of a sentence exam screen: the question units, the current page index, and flags
 * for explanation blocks, dialogs and playback.
 */
package exam.sentence

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class ExamSentenceUiState(
    val questionUnitUiStates: List<ExamSentenceQuestionUnitUiState> = emptyList(),
    val questionPage: Int = 0,
    val selectedNumber: Int = 0,
    val pages: List<Any> = arrayListOf(),
    val shouldShowExplainBlock: Boolean = false,
    val isTestResult: Boolean,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
    val isAlreadyClosedExplainFirst: Boolean = false,
) {
    /**
     * Null when questionPage lies outside the list, for example page 0 of an empty list, so
     * callers must handle a missing question.
     */
    val currentQuestion: ExamSentenceQuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(questionPage)
}
