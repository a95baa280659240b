/*
 * Converts generated-word card records into study save inputs, formatting both times with
 * DateFormatter and mapping each record in order.
 */
package app.learn.model

import app.graphql.DateFormatter
import app.graphql.toZcAnswerResult
import app.graphql.toZcQuestionType
import app.study.input.SaveGeneratedWordCardDalvaZaInput
import app.study.input.SaveGeneratedWordCardDalvaZaInputs

fun GeneratedWordCardRecords.toGeneratedWordCardRecords() = SaveGeneratedWordCardDalvaZaInputs(
    DateFormatter.format(begin),
    DateFormatter.format(end),
    records.map {
        // Display time is floored at 1 ms: 0 becomes 1, and 1200 stays 1200.
        SaveGeneratedWordCardDalvaZaInput(
            it.wordId,
            it.displayedTimeMs.coerceAtLeast(1L),
            it.answerResult.toZcAnswerResult(),
            it.studyType.toZcQuestionType(),
            it.swipeCount
        )
    }
)
