package exam.phrase

import dalvaza.TestResultType

/**
 * 結果画面のリストアイテム
 * @param page ページ
 * @param questionNumber 問題番号
 * @param sentence 文章
 * @param answeredTime 回答時間
 * @param diffTime 差分
 * @param isSolvedQuickly 素早く解けたか
 * @param caption 判定
 * @param testResultType 結果画面のタイプ
 */
data class ExamPhraseTestResultItemUiState(
    // ページ
    val page: Int,
    // 問題番号
    val questionNumber: String,
    // 文章
    val sentence: String,
    // 回答時間
    val answeredTime: String,
    // 解答時間との差分
    val diffTime: String,
    // 素早く解けたか
    val isSolvedQuickly: Boolean,
    // 判定
    val caption: String,
    // 結果画面のタイプ
    val testResultType: TestResultType,
)
