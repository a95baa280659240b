/*
 * Holds the L5 quiz screen state: question units with a current index, playback status and
 * explanation settings. The derived members read the unit at that index, and get null when the
 * index is out of range.
 */
package ui.ixsanex.l5

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState
import kotlin.collections.emptyList

/**
 * The last two parameters have no defaults, so each construction must pass them.
 */
data class L5UiState(
  // --クイズ情報--
  /**
   * 現在出題している設問番号
   */
  val currentQuestionUnitIndex:Int =0,

  val questionUnitUiStates:List<L5QuestionUnitUiState> =emptyList(),

  // --プレイヤー情報--
  /**
   * 再生中自動再生有無
   */
  val playbackType: PlaybackState = PlaybackState.NONE,

  /**
   * 続けての再生で確認モーダル表示有無
   */
  val showAttentionSoundDialog:Boolean = true,

  // --設定情報--
  /**
   * 選択された解説
   */
  val selectExplain:LookAheadGuide =LookAheadGuide.LOOK_AHEAD_GUIDE_BEFORE,

  val isAlreadyClosedExplainFirst : Boolean =false,

  /**
   * 初期の「解説の有無」選択ができる画面を表示するかどうかを管理
   */
  val showInitialExplainDialog : Boolean,
  val currentAutoShowDescriptionSetting : ExplanationDisplayMode
) {
  val questionUnitCount: Int get() = questionUnitUiStates.size
  /**
   * With three units, index 3 gives null instead of throwing.
   */
  val currentQuestionUnit: L5QuestionUnitUiState? get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)
  // 生成時点の設問から一度だけ取得する
  val currentQuestionUnitTitle: String?=currentQuestionUnit?.imageUrl
}
