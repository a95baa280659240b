/*
 * Converts a saved batch of four-choice word answers into the GraphQL input, formatting the
 * batch's begin and end times and giving every record the same study type.
 */
package valtenex.model

import app.graphql.DateFormatter
import app.study.input.AnswerResult
import app.study.input.SaveWordFourChoicesDalvaZaInput as FourChoicesRecordInput
import app.study.input.SaveWordFourChoicesDalvaZaInputs as FourChoicesRecordsInput
import com.apollographql.apollo3.api.Optional
import app.study.input.WordStudyType

fun SaveValteNexWordDalvaZaInputsApiEntity.toQuestionSet(): FourChoicesRecordsInput {
    // Display time is raised to at least 1 ms, so 0 becomes 1. A missing choice index is sent as
    // Optional.Absent, while a present one is wrapped in Optional.Present.
    val records = records.map { record ->
        FourChoicesRecordInput(
            wordId = record.wordId,
            displayedTimeMs = record.displayedTimeMs.coerceAtLeast(1L),
            answerResult = if (record.isSkip || record.selectedChoiceIndex == null) {
                /**
                 * A skip flag or a missing choice index yields SKIP before correctness is checked,
                 * so a record marked correct but with no index still counts as SKIP.
                 */
                AnswerResult.SKIP
            } else if (record.isCorrect) {
                AnswerResult.CORRECT
            } else {
                AnswerResult.INCORRECT
            },
            studyType = WordStudyType.FOUR_CHOICES_JA_TO_EN,
            choices = record.choices,
            selectedChoiceIndex = record.selectedChoiceIndex?.let { Optional.Present(it) } ?: Optional.Absent,
        )
    }
    // begin and end are properties of the receiver, not of any single record.
    return FourChoicesRecordsInput(
        begin = DateFormatter.format(begin),
        end = DateFormatter.format(end),
        records = records,
    )
}
