/*
 * Holds each studied word's id and proficiency, as built by toDalvaZaEntity.
 */
package app.study

import app.model.CardStatus

data class SaveWordCardDalvaZaEntity(
    val studiedWords: List<Word>
) {
    data class Word(
        val id: String,
        val proficiency: CardStatus
    )
}
