package app.learning.result

import app.model.RememberLevel
import java.io.Serializable

/**
 * 結果画面の習熟度変更ボトムシートの UI モデル。
 *
 * @property isVisible ボトムシートの表示状態
 * @property wordId 対象単語のWord ID
 * @property proficiencyType 表示対象の習熟度切り替え種別
 */
data class ChangeProficiencyBottomSheetContentUiState(
    val isVisible: Boolean = false,
    val wordId: String = String(),
    val proficiencyType: RememberLevel = RememberLevel.OMAKASE,
) : Serializable {
    /** the result sheet is shown again when the word it is for changes. */
    val contentKey: String get() = wordId
}
