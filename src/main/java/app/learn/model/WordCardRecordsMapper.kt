/*
 * Converts word card records into study save inputs, imported under shorter aliases, formatting
 * both times with DateFormatter and mapping each record in order.
 */
package app.learn.model

import app.graphql.DateFormatter
import app.graphql.toZcAnswerResult
import app.graphql.toZcQuestionType
import app.study.input.SaveWordCardDalvaZaInput as WordCardRecordInput
import app.study.input.SaveWordCardDalvaZaInputs as WordCardRecordsInput

fun WordCardRecords.toWordCardRecords() =
    WordCardRecordsInput(
        DateFormatter.format(begin),
        DateFormatter.format(end),
        records.map {
            // Display time is floored at 1 ms, so 0 becomes 1.
            WordCardRecordInput(
                it.wordId,
                it.displayedTimeMs.coerceAtLeast(1L),
                it.answerResult.toZcAnswerResult(),
                it.studyType.toZcQuestionType(),
                it.swipeCount
            )
        }
    )
