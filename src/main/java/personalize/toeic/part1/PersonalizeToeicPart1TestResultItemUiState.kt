/*
 * Holds one row of the part 1 result list: its page, question number, image, times, quick-solve
 * flag and result type.
 */
package personalize.toeic.part1

import dalvaza.TestResultType

data class PersonalizeToeicPart1TestResultItemUiState(
    val page: Int,
    val questionNumber: String,
    val imageUrl: String,
    val answeredTime: String,
    val diffTime: String,
    val isSolvedQuickly: Boolean,
    val testResultType: TestResultType
)
