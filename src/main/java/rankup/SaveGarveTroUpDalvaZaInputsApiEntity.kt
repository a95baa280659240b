/*
 * Describes one study session to save, with start and end times and a study type shared by all
 * records.
 */
package rankup

import app.study.input.WordStudyType
import java.io.Serializable
import java.time.ZonedDateTime

data class SaveGarveTroUpDalvaZaInputsApiEntity(
    val begin: ZonedDateTime,
    val end: ZonedDateTime,
    val wordStudyType: WordStudyType,
    val records: List<SaveWordFourChoiceDalvaZaInput>
) : Serializable {
    data class SaveWordFourChoiceDalvaZaInput(
        val wordId: String,
        val choices: List<String>,
        val displayedTimeMs: Long,
        val selectedChoiceIndex: Int?,
        val isCorrect: Boolean,
        val isSkip: Boolean
    ) : Serializable
}
