package ui.ixsanex.l1

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

/**
 * L1 UI ステートを表す
 *
 * @property currentQuestionUnitIndex 現在の問題数インデックス
 * @property questionUnitUiStates 問題数のUIステートリスト
 * @property shouldShowSettingBottomSheet 設定のボトムシートの表示状態
 * @property shouldShowAnswerIcon 回答アイコンの表示状態
 * @property playbackType 再生状態
 * @property showAttentionSoundDialog 音に関する注意ダイアログの表示状態
 * @property beforeAutoShowDescriptionSetting 変更前の自動表示設定
 * @property currentAutoShowDescriptionSetting 現在の自動表示設定
 * @property selectExplain アプリ解説の選択状態
 * @property isAlreadyClosedExplainFirst 最初の解説を既に閉じたかどうか
 */
data class L1UiState(
    val currentQuestionUnitIndex: Int = 0,
    val questionUnitUiStates: List<L1QuestionUnitUiState> = emptyList(),
    val shouldShowSettingBottomSheet: Boolean = false,
    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,
    val shouldShowAnswerIcon: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.NONE,
    val showAttentionSoundDialog: Boolean = false,
    val selectExplain: LookAheadGuide = LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,
    val isAlreadyClosedExplainFirst: Boolean = false,
    val showInitialExplainDialog: Boolean = false,
    val currentAutoShowDescriptionSetting: ExplanationDisplayMode
) {
    /**
     * Derived from the list each time, so it always matches questionUnitUiStates with no separate
     * count to keep in sync.
     */
    val questionUnitCount: Int
        get() = questionUnitUiStates.count()

    /**
     * Null when the index is past the end, including when the list is empty, so callers must
     * handle a missing unit.
     */
    val currentQuestionUnitUiState: L1QuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
}
