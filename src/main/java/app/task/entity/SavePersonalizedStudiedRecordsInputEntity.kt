/*
 * Batch of studied records to save, each with question, chosen choices, millisecond timings and an
 * answer result.
 */
package app.task.entity

import app.model.AnswerResult

data class SavePersonalizedStudiedRecordsInputEntity(
  val records: List<DalvaZa>,
) {
  data class DalvaZa(
    val questionId: String,
    val selectedChoiceIds: List<String>,
    val beginDatetimeMs: Long,
    val endDatetimeMs: Long,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult,
  )
}
