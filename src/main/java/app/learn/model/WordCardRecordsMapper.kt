package app.learn.model

import app.graphql.DateFormatter
import app.graphql.toZcAnswerResult
import app.graphql.toZcQuestionType
import app.study.input.WordCardRecordInput
import app.study.input.WordCardRecordsInput

/**
 * Times are formatted through DateFormatter, records keep their order, and display time is raised
 * to at least 1 ms.
 */
fun SaveWordCardDalvaZaInputsApiEntity.toWordCardRecords() =
    WordCardRecordsInput(
        DateFormatter.format(begin),
        DateFormatter.format(end),
        records.map {
            WordCardRecordInput(
                it.wordId,
                it.displayedTimeMs.coerceAtLeast(1L),
                it.answerResult.toZcAnswerResult(),
                it.studyType.toZcQuestionType(),
                it.swipeCount
            )
        }
    )
