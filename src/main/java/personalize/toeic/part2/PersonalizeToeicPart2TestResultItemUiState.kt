/*
 * Holds one row of a test results list: page, question number, sentence, timing strings and result
 * type.
 */
package personalize.toeic.part2

import dalvaza.TestResultType

data class PersonalizeToeicPart2TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val testResultType: TestResultType
)
