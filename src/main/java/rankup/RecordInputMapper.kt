/*
 * Converts a recorded study session into the four-choice GraphQL input, formatting begin and end
 * as ISO strings and classifying each answer per record.
 */
package rankup

import app.graphql.toIsoString
import app.study.input.AnswerResult
import app.study.input.SaveWordFourChoicesDalvaZaInput as FourChoicesRecordInput
import app.study.input.SaveWordFourChoicesDalvaZaInputs as FourChoicesRecordsInput
import com.apollographql.apollo3.api.Optional

internal fun SaveGarveTroUpDalvaZaInputsApiEntity.toRankUpStudyInput(): FourChoicesRecordsInput {
    val beginTime = begin.toIsoString()
    val endTime = end.toIsoString()

    val otherRecords = records.map { record ->
        val displayedTimeMs = record.displayedTimeMs.coerceAtLeast(1L)
        // Skip is checked first: a record with isSkip set, or with no selected index, is SKIP even
        // when isCorrect is true.
        val answerResult = when {
            record.isSkip || record.selectedChoiceIndex == null -> AnswerResult.SKIP
            record.isCorrect -> AnswerResult.CORRECT
            else -> AnswerResult.INCORRECT
        }
        // Every record carries the session-wide wordStudyType.
        FourChoicesRecordInput(
            wordId = record.wordId,
            displayedTimeMs = displayedTimeMs,
            answerResult = answerResult,
            studyType = wordStudyType,
            choices = record.choices,
            // No selection is sent as an absent value rather than an explicit null
            selectedChoiceIndex = if (record.selectedChoiceIndex == null) {
                Optional.Absent
            } else {
                Optional.Present(record.selectedChoiceIndex)
            }
        )
    }

    return FourChoicesRecordsInput(
        begin = beginTime,
        end = endTime,
        records = otherRecords
    )
}
