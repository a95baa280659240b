package api.learn

import app.study.input.WordStudyType
import java.time.ZonedDateTime

/** One finished four-choice session as the learn API saves it (built from SaveWordFourChoiceDalvaZaInputs). */
data class StudiedRecordsInput(
    val startedAt: ZonedDateTime,
    val finishedAt: ZonedDateTime,
    val wordStudyType: WordStudyType,
    val records: List<DalvaZaInput>,
) {
    data class DalvaZaInput(
        val wordId: String,
        val choices: List<String>,
        val displayedTimeMs: Long,
        val selectedChoiceIndex: Int?,
        val isCorrect: Boolean,
        val isSkip: Boolean,
    )
}
