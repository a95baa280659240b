/*
 * Immutable data for one result row; equality compares all four fields.
 */
package app.personalize.part6

import dalvaza.TestResultType

data class PersonalizeToeicPart6TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType, // 正解か不正解の状態
)
