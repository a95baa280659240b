/*
 * Translates studied-record input entities into the mapper-layer save input and turns the save
 * result back into an entity. Each record keeps its order and fields, and only its answer result
 * is converted between the two AnswerResult enums.
 */
package app.task.entity

import app.model.AnswerResult
import app.mapper.SaveStudiedRecordsInput
import app.mapper.SavePersonalizedStudiedRecordsInputApiEntity

fun SavePersonalizedStudiedRecordsInputEntity.toSaveRecordsEntity(): SaveStudiedRecordsInput {
    return SaveStudiedRecordsInput(
        records = this.records.map { record ->
            val answerResult = when (record.answerResult) {
                AnswerResult.SKIP -> {
                    app.study.input.AnswerResult.SKIP
                }

                AnswerResult.CORRECT -> {
                    app.study.input.AnswerResult.CORRECT
                }

                AnswerResult.INCORRECT -> {
                    app.study.input.AnswerResult.INCORRECT
                }

                else -> {
                    // Any answer result other than SKIP, CORRECT or INCORRECT becomes UNKNOWN__
                    // rather than failing.
                    app.study.input.AnswerResult.UNKNOWN__
                }
            }

            SavePersonalizedStudiedRecordsInputApiEntity.DalvaZa(
                questionId = record.questionId,
                selectedChoiceIds = record.selectedChoiceIds,
                beginDatetimeMs = record.beginDatetimeMs,
                endDatetimeMs = record.endDatetimeMs,
                displayedTimeMs = record.displayedTimeMs,
                answerResult = answerResult,
            )
        },
    )
}

/**
 * Only isSuccess is carried over from the save result.
 */
fun app.mapper.SaveRecordsResult.toSaveResult(): SavePersonalizedStudiedRecordsEntity {
    return SavePersonalizedStudiedRecordsEntity(
        isSuccess = this.isSuccess,
    )
}
