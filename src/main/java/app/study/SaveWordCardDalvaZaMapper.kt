/*
 * Converts the entity into WordCardRecords by copying begin and end and mapping each record field
 * by field in list order. The import alias gives the target record type the name WordCardRecord.
 */
package app.study

import app.learn.model.WordCardRecords
import app.learn.model.WordCardRecords.SaveWordCardDalvaZaInput as WordCardRecord

fun SaveWordCardDalvaZaInputsEntity.toSaveWordCardDalvaZaInputs(): WordCardRecords {
    return WordCardRecords(
        begin = begin,
        end = end,
        records = records.map {
            WordCardRecord(
                wordId = it.wordId,
                displayedTimeMs = it.displayedTimeMs,
                answerResult = it.answerResult,
                studyType = it.studyType,
                swipeCount = it.swipeCount,
            )
        },
    )
}
