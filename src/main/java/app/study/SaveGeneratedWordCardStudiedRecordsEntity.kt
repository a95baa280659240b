/*
 * Holds the proficiency of each studied generated-card word, as built by toStudiedRecordsEntity.
 */
package app.study

import app.model.CardStatus

data class SaveGeneratedWordCardStudiedRecordsEntity(
    val studiedWords: List<Word>
) {
    data class Word(
        val id: String,
        val proficiency: CardStatus
    )
}
