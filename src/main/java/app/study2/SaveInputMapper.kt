/*
 * Copies a session's times, study type and per-word records into the API input; evaluationType and
 * durationSeconds are not carried over.
 */
package app.study2

import api.learn.StudiedRecordsInput

/**
 * begin and end become startedAt and finishedAt; record order is kept.
 */
fun SaveWordFourChoiceDalvaZaInputs.toSaveInput(): StudiedRecordsInput {
    return StudiedRecordsInput(
        startedAt = this.begin,
        finishedAt = this.end,
        wordStudyType = this.wordStudyType,
        records = this.records.map { record ->
            StudiedRecordsInput.DalvaZaInput(
                wordId = record.wordId,
                choices = record.choices,
                displayedTimeMs = record.displayedTimeMs,
                selectedChoiceIndex = record.selectedChoiceIndex,
                isCorrect = record.isCorrect,
                isSkip = record.isSkip,
            )
        }
    )
}
