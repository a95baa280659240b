/*
 * Holds the full state of a question screen: the unit list and which unit and number are in focus,
 * the study records and their display pages, and the audio, explanation and dialog settings.
 */
package app.ixsanex.quiz

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState
import dalvaza.DalvaZa

/**
 * The last two fields have no defaults, so every construction must pass them.
 */
data class R3UiState(
    // 問題一覧
    val questionUnitUiStates: List<R3QuestionUnitUiState> = emptyList(),
    // 問題一覧のうち、現在表示中の問題
    val questionPage: Int = 0,
    // どこをフォーカス中か
    val selectedNumber: Int = 0,
    // 学習記録
    val studiedRecords: List<DalvaZa> = arrayListOf(),
    // 学習記録を画面表示する単位に分けたもの
    val pages: List<Any> = arrayListOf(),
    // 解説の表示制御
    val shouldShowExplainBlock: Boolean = false,
    // 再生中の音声
    val playbackType: PlaybackState = PlaybackState.NONE,
    // 先読み有効・無効
    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,
    // 注意喚起ダイアログの表示状態
    val showAttentionSoundDialog: Boolean = false,
    // 解説が消えたことを通知するダイアログが消えたかどうか
    val isAlreadyClosedExplainFirst: Boolean = false,
    // 解説初回表示ダイアログの表示有無
    val showInitialExplainDialog: Boolean,
    // 解説のデフォルト表示の設定
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,
) {
    /**
     * Returns null when questionPage falls outside the list, for example page 0 of an empty list
     * or page 3 of three units.
     */
    val currentQuestionUnit: R3QuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(questionPage)
}
