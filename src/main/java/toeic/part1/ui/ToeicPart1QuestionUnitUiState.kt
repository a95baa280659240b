/*
 * Groups one unit's questions with its order number, start time and result type, where NONE means
 * no result has been recorded yet.
 */
package toeic.part1.ui

data class ToeicPart1QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val toeicPart1TestResultType: AnswerResult = AnswerResult.NONE,
    val beginTimeInMillis: Long = 0L,
    val questions: List<ToeicPart1QuestionUiState> = emptyList()
) {
    fun hasTestResult(): Boolean {
        return toeicPart1TestResultType != AnswerResult.NONE
    }
}
