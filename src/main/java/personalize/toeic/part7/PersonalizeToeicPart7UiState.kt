/*
 * Holds the Part 7 question screen state: question units, current page and selection, answer
 * records so far, and playback and explanation settings. Only the two explanation fields lack
 * defaults.
 */
package personalize.toeic.part7

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState
import dalvaza.DalvaZa

internal data class PersonalizeToeicPart7UiState(
    val questionUnitUiStates: List<Part7QuestionUnitUiState> = emptyList(),
    val questionPage: Int = 0,
    val selectedNumber: Int = 0,
    val studiedRecords: MutableList<DalvaZa> = ArrayList(),

    val pages: MutableList<Any> = ArrayList(),
    val shouldShowExplainBlock: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    // Question unit on the current page, or null when the page is out of range
    val currentQuestionUnitUiState: Part7QuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(questionPage)
}
