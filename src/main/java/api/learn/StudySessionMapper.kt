/*
 * Turns one four-choice session into the input of either the word save or the generated-word save.
 * Both carry the session's begin and end times, formatted by DateFormatter, and one record for
 * each answer with its display time, answer result, study type, choices and selected index.
 */
package api.learn

import app.graphql.DateFormatter
import app.study.input.AnswerResult
import app.study.input.SaveGeneratedWordFourChoicesDalvaZaInput
import app.study.input.SaveGeneratedWordFourChoicesDalvaZaInputs
import app.study.input.SaveWordFourChoicesDalvaZaInput
import app.study.input.SaveWordFourChoicesDalvaZaInputs
import com.apollographql.apollo3.api.Optional

/** Turns one four-choice session into the inputs of the word and generated-word save mutations. */
object StudySessionMapper {
    /**
     * The checks run in order, so a record flagged both correct and skipped counts as correct. One
     * with neither flag is incorrect.
     */
    private fun StudiedRecordsInput.DalvaZaInput.answerResult(): AnswerResult = when {
        isCorrect -> AnswerResult.CORRECT
        isSkip -> AnswerResult.SKIP
        else -> AnswerResult.INCORRECT
    }

    /**
     * The session's single study type is copied into every record.
     */
    fun toStudySession(input: StudiedRecordsInput) = SaveWordFourChoicesDalvaZaInputs(
        begin = DateFormatter.format(input.startedAt),
        end = DateFormatter.format(input.finishedAt),
        records = input.records.map {
            // A null selected index becomes an absent Optional, so the record leaves the field out
            // rather than sending it as null.
            SaveWordFourChoicesDalvaZaInput(
                it.wordId, it.displayedTimeMs, it.answerResult(), input.wordStudyType, it.choices,
                Optional.presentIfNotNull(it.selectedChoiceIndex)
            )
        }
    )

    /**
     * Builds the same shape as toStudySession, but typed for the generated-word save.
     */
    fun toStudyResult(input: StudiedRecordsInput) = SaveGeneratedWordFourChoicesDalvaZaInputs(
        begin = DateFormatter.format(input.startedAt),
        end = DateFormatter.format(input.finishedAt),
        records = input.records.map {
            SaveGeneratedWordFourChoicesDalvaZaInput(
                it.wordId, it.displayedTimeMs, it.answerResult(), input.wordStudyType, it.choices,
                Optional.presentIfNotNull(it.selectedChoiceIndex)
            )
        }
    )
}
