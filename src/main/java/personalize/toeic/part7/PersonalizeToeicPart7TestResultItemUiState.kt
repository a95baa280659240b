/*
 * Data for one test result row, keyed to the page it opens.
 */
package personalize.toeic.part7

import dalvaza.TestResultType

data class PersonalizeToeicPart7TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType,
)
