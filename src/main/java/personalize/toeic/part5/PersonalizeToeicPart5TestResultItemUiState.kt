/*
 * Holds one test-result row: its page, question number, sentence, timings, caption and result
 * type.
 */
package personalize.toeic.part5

import dalvaza.TestResultType

data class PersonalizeToeicPart5TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val caption: String,
    val testResultType: TestResultType,
)
