/*
 * Holds the UI state for one unit of part 1 questions: its id, order number, start time, question
 * states, and a result that stays NONE until set.
 */
package personalize.toeic.part1

import toeic.part1.ui.AnswerResult as ToeicPart1TestResultType

data class PersonalizeToeicPart1QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val toeicPart1TestResultType: ToeicPart1TestResultType = ToeicPart1TestResultType.NONE,
    val beginTimeInMillis: Long = 0L,
    val questions: List<PersonalizeToeicPart1QuestionUiState> = emptyList()
) {
    /**
     * Returns true once any result other than NONE is stored, so a default-built state returns
     * false.
     */
    fun hasTestResult() = toeicPart1TestResultType != ToeicPart1TestResultType.NONE
}
