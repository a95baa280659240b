/*
 * Groups one unit's questions with its order number, start time and result type.
 */
package personalize.toeic.part2

import app.toeic.part2.AnswerResult

data class PersonalizeToeicPart2QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val toeicPart2TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<PersonalizeToeicPart2QuestionUiState> = listOf(),
) {
    /**
     * True once the result type differs from the NONE default.
     */
    fun hasResultType(): Boolean {
        return this.toeicPart2TestResultType != AnswerResult.NONE
    }
}
