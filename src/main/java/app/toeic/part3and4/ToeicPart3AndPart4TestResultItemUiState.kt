package app.toeic.part3and4

import dalvaza.TestResultType

/**
 * @param [page] ページ番号
 * @param [questionNumber]　問題番号の文字列
 * @param [sentence] 問題文の文字列
 * @param [testResultType] テストの正解不正解の種類
 */
data class ToeicPart3AndPart4TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
