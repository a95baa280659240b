/*
 * Carries one study session to save: its begin and end times and one record per word; it and its
 * nested record are both Serializable, and selectedChoiceIndex may be null.
 */
package valtenex.model

import java.io.Serializable
import java.time.ZonedDateTime

data class SaveValteNexWordDalvaZaInputsApiEntity(
    val begin: ZonedDateTime,
    val end: ZonedDateTime,
    val records: List<SaveValteNexWordDalvaZaInput>,
): Serializable {
    data class SaveValteNexWordDalvaZaInput(
        val wordId: String,
        val choices: List<String>,
        val displayedTimeMs: Long,
        val selectedChoiceIndex: Int?,
        val isCorrect: Boolean,
        val isSkip: Boolean
    ): Serializable
}
