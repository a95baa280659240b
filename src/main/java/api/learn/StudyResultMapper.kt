package api.learn

import app.graphql.DateFormatter
import app.study.input.AnswerResult
import app.study.input.PersonalizedRecordsInput
import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInput

/**
 * Both timestamps are formatted with DateFormatter, and every record takes the input's single
 * study type.
 */
fun StudiedRecordsInput.toStudyResultRequest(): PersonalizedRecordsInput {
    return PersonalizedRecordsInput(
        begin = DateFormatter.format(begin),
        end = DateFormatter.format(end),
        records = records.map { record ->
            SavePersonalizedWordFourChoicesDalvaZaInput(
                wordId = record.wordId,
                displayedTimeMs = record.displayedTimeMs,
                adverb = if (record.isCorrect) {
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
