/*
 * Holds the answer records of a generated word-card session between begin and end, which
 * toDalvaZaInputs turns into the learn model's GeneratedWordCardRecords.
 */
package app.study

import app.model.AnswerResult
import app.model.StudyType
import java.time.ZonedDateTime

data class SaveGeneratedWordCardDalvaZaInputsEntity(
    val begin: ZonedDateTime,
    val end: ZonedDateTime,
    val records: List<SaveGeneratedWordCardDalvaZaInput>
) {
    data class SaveGeneratedWordCardDalvaZaInput(
        val wordId: String,
        val displayedTimeMs: Long,
        val answerResult: AnswerResult,
        val studyType: StudyType,
        val swipeCount: Int
    )
}
