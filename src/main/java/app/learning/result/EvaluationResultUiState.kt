package app.learning.result

import java.io.Serializable

/**
 * 評価結果の UI モデル。
 *
 * @property header ヘッダー UI 状態
 * @property wordListItems Word 一覧アイテム
 */
data class EvaluationResultUiState(
    val header: EvaluationResultHeaderUiState? = null,
    val wordListItems: List<QuestionResultWordListItemUiState> = emptyList(),
) : Serializable {
    /** 正解 Word 一覧アイテム */
    val correctItems: List<QuestionResultWordListItemUiState> by lazy {
        // Each item goes to exactly one of the two lists, so together they hold every item exactly
        // once.
        wordListItems.filter { it.isCorrect }
    }

    /** 不正解 Word 一覧アイテム */
    val incorrectItems: List<QuestionResultWordListItemUiState> by lazy {
        wordListItems.filter { !it.isCorrect }
    }

    /** 正解 Word が存在するかどうか */
    val hasCorrectItems: Boolean = correctItems.isNotEmpty()

    /** 不正解 Word が存在するかどうか */
    val hasIncorrectItems: Boolean = incorrectItems.isNotEmpty()

    /** 不正解、正解の順に並べた Word 一覧アイテム */
    val orderedItems: List<QuestionResultWordListItemUiState> = incorrectItems + correctItems
}
