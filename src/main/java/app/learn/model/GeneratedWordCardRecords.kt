/*
 * Groups the card answer records for one study session between a begin and an end time, ready to
 * be mapped into save input.
 */
package app.learn.model

import app.model.AnswerResult
import app.model.StudyType
import java.time.ZonedDateTime

data class GeneratedWordCardRecords(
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
