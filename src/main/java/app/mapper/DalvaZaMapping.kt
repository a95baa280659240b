/*
 * Converts between the save-records mutation and app types: it reads the success flag from a
 * response, and turns each studied record into a SavePersonalizedDalvaZaInput.
 */
package app.mapper

import app.graphql.SavePersonalizedStudiedRecordsMutation
import app.study.input.SavePersonalizedDalvaZaInput

fun SavePersonalizedStudiedRecordsMutation.Data.toSaveRecordsResult(): SavePersonalizedStudiedRecordsApiEntity {
    return SavePersonalizedStudiedRecordsApiEntity(
        isSuccess = savePersonalizedStudiedRecords.success
    )
}

fun SavePersonalizedStudiedRecordsInputApiEntity.toDalvaZaEntities(): List<SavePersonalizedDalvaZaInput> {
    // Maps records one-to-one and keeps their order, so an empty records list gives an empty
    // result.
    return records.map {
        SavePersonalizedDalvaZaInput(
            questionId = it.questionId,
            selectedChoiceIds = it.selectedChoiceIds,
            beginDatetimeMs = it.beginDatetimeMs,
            endDatetimeMs = it.endDatetimeMs,
            displayedTimeMs = it.displayedTimeMs,
            answerResult = it.answerResult
        )
    }
}
