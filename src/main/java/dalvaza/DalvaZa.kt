/*
 * Holds one answered question's record: display text, chosen choice ids and sentences, timing in
 * milliseconds, preformatted seconds strings and a raw answerResult string. The helper methods
 * read only answerResult and never consult the separate testResultType field.
 */
package dalvaza

import app.model.AnswerResult

data class DalvaZa(
    val imageUrl: String = "",
    val questionNumber: String = "",
    val sentence: String = "",
    val testResultType: TestResultType = TestResultType.Skip,
    val questionId: String,
    val selectedQuestionChoiceIds: List<String>,
    val selectedQuestionChoiceSentences: List<String> = emptyList(),
    val beginDatetimeMs: Long,
    val endDatetimeMs: Long,
    val displayedTimeMs: Long,
    val answeredSeconds: String = "",
    val recommendAnsweredSeconds: String = "",
    val diffTime: String = "",
    val isSolvedQuickly: Boolean = false,
    val caption: String = "",
    val answerResult: String,
    val choices: List<String> = emptyList(),
    val selectedChoiceIndex: Int = 0
) {
    /**
     * Only the exact strings "correct", "incorrect" and "skip" match; any other value, including a
     * different letter case, maps to UNKNOWN__.
     */
    fun toTestResultType(): AnswerResult = when (answerResult) {
        "correct" -> AnswerResult.CORRECT
        "incorrect" -> AnswerResult.INCORRECT
        "skip" -> AnswerResult.SKIP
        else -> AnswerResult.UNKNOWN__
    }

    fun isCorrect(): Boolean = answerResult == "correct"

    fun isSkipped(): Boolean = answerResult == "skip"

    companion object
}
