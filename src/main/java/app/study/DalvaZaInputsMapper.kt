/*
 * Converts the study-layer inputs entity into the learn model's GeneratedWordCardRecords, copying
 * begin and end unchanged.
 */
package app.study

import app.learn.model.GeneratedWordCardRecords

fun SaveGeneratedWordCardDalvaZaInputsEntity.toDalvaZaInputs(): GeneratedWordCardRecords {
    return GeneratedWordCardRecords(
        begin = this.begin,
        end = this.end,
        records = this.records.map {
            GeneratedWordCardRecords.SaveGeneratedWordCardDalvaZaInput(
                wordId = it.wordId,
                displayedTimeMs = it.displayedTimeMs,
                answerResult = it.answerResult,
                studyType = it.studyType,
                swipeCount = it.swipeCount
            )
        }
    )
}
