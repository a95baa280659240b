/*
 * Holds the display state of the Part 7 question screen as one value: the question units, the page
 * shown, the studied records, and the flags for explanation display, playback and dialogs.
 */
package ui.toeic.part7

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState
import dalvaza.DalvaZa

/**
 * Both setting fields lack defaults and must be passed, and copy() shares the MutableList fields
 * between copies instead of duplicating them.
 */
data class ToeicPart7UiState(
    val questionUnitUiStates: List<ToeicPart7QuestionUnitUiState> = emptyList(),
    // questionUnitUiStates の中で表示中の位置
    val questionPage: Int = 0,
    val selectedNumber: Int = 0,
    val studiedRecords: MutableList<DalvaZa> = mutableListOf(),
    val pages: MutableList<Any> = mutableListOf(),

    // 現在の説明が見えるかどうか
    val shouldShowExplainBlock: Boolean = false,
    // 現在の再生中のリスニング
    val playbackType: PlaybackState = PlaybackState.NONE,

    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,

    // セクション注意音声のときに表示するダイアログ
    val showAttentionSoundDialog: Boolean = false,
    val isAlreadyClosedExplainFirst: Boolean = false,

    val showInitialExplainDialog: Boolean,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    // questionPage の位置の問題ユニット。範囲外なら null
    val currentQuestionUnitUiState: ToeicPart7QuestionUnitUiState? get() = questionUnitUiStates.elementAtOrNull(questionPage)

}
