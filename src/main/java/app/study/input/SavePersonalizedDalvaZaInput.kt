/*
 * Carries one answered question's chosen choice ids, its timings in milliseconds and its result.
 */
package app.study.input

data class SavePersonalizedDalvaZaInput(
    val questionId: String,
    val selectedChoiceIds: List<String>,
    val beginDatetimeMs: Long,
    val endDatetimeMs: Long,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult
)
