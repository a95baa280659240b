/*
 * Same session shape as the word-based inputs but keyed by question ID; it is not Serializable and
 * selectedChoiceIndex is non-null.
 */
package valtenex.model

import java.time.ZonedDateTime

data class SaveValteNexWordQuestionDalvaZaInputsEntity(
    val begin: ZonedDateTime,
    val end: ZonedDateTime,
    val records: List<SaveValteNexWordQuestionDalvaZaInput>,
) {
    data class SaveValteNexWordQuestionDalvaZaInput(
        val questionId: String,
        val choices: List<String>,
        val displayedTimeMs: Long,
        val selectedChoiceIndex: Int,
        val isCorrect: Boolean,
        val isSkip: Boolean
    )
}
