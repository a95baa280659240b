/*
 * Holds a batch of word card records between the begin and end times, each giving a word id, its
 * display time in milliseconds, the answer result, the study type and the swipe count.
 */
package app.study

import java.time.ZonedDateTime

data class SaveWordCardDalvaZaInputsEntity(
    val begin: ZonedDateTime,
    val end: ZonedDateTime,
    val records: kotlin.collections.List<app.study.SaveWordCardDalvaZaInputsEntity.SaveWordCardDalvaZaInput>
) {
    data class SaveWordCardDalvaZaInput(
        val wordId: kotlin.String,
        val displayedTimeMs: kotlin.Long,
        val answerResult: app.model.AnswerResult,
        val studyType: app.model.StudyType,
        val swipeCount: kotlin.Int,
    )
}
