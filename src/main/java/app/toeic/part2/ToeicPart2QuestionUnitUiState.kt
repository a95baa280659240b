/*
 * Groups a unit's questions with its order number, start time and overall result, where NONE means
 * no result.
 */
package app.toeic.part2

data class ToeicPart2QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val toeicPart2TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<ToeicPart2QuestionUiState> = emptyList()
) {
    val hasTestResultType get() = toeicPart2TestResultType != AnswerResult.NONE
}
