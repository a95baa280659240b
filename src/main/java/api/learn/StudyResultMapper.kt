/*
 * Builds the personalized four-choice save input from a StudiedRecordsInput. It formats the start
 * and finish times with DateFormatter and turns each record into one per-word input, keeping the
 * same order.
 */
package api.learn

import app.graphql.DateFormatter
import app.study.input.AnswerResult
import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInputs as PersonalizedRecordsInput
import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInput

fun StudiedRecordsInput.toStudyResultRequest(): PersonalizedRecordsInput {
    return PersonalizedRecordsInput(
        begin = DateFormatter.format(startedAt),
        end = DateFormatter.format(finishedAt),
        records = records.map { record ->
            SavePersonalizedWordFourChoicesDalvaZaInput(
                wordId = record.wordId,
                displayedTimeMs = record.displayedTimeMs,
                answerResult = if (record.isCorrect) {
                    /**
                     * isCorrect is tested before isSkip, so a record with both flags set counts as
                     * CORRECT. INCORRECT results only when both flags are false.
                     */
                    AnswerResult.CORRECT
                } else if (record.isSkip) {
                    AnswerResult.SKIP
                } else {
                    AnswerResult.INCORRECT
                },
                studyType = this.wordStudyType
            )
        }
    )
}
