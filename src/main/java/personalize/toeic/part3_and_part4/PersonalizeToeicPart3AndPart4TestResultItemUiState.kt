/*
 * Immutable row state for one answered question in a result list, tagged with its page and
 * TestResultType.
 */
package personalize.toeic.part3_and_part4

import dalvaza.TestResultType

data class PersonalizeToeicPart3AndPart4TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val sentence: String,
    val testResultType: TestResultType
)
