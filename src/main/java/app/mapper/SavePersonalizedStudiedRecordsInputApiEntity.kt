/*
 * Holds a batch of studied records, which toDalvaZaEntities copies field by field into save
 * inputs.
 */
package app.mapper

import app.study.input.AnswerResult

data class SavePersonalizedStudiedRecordsInputApiEntity(
    val records: List<DalvaZa>
) {
    /**
     * A record's three millisecond timestamps are passed on unchanged.
     */
    data class DalvaZa(
        val questionId: String,
        val selectedChoiceIds: List<String>,
        val beginDatetimeMs: Long,
        val endDatetimeMs: Long,
        val displayedTimeMs: Long,
        val answerResult: AnswerResult
    )
}
