/*
 * Turns a learn-model save request into a SaveWordCardDalvaZaEntity, one Word per studied word in
 * list order.
 */
package app.study

import app.learn.model.SaveWordCardDalvaZaRequest

fun SaveWordCardDalvaZaRequest.toDalvaZaEntity(): SaveWordCardDalvaZaEntity {
    return SaveWordCardDalvaZaEntity(
        studiedWords = this.studiedWords.map {
            SaveWordCardDalvaZaEntity.Word(
                id = it.wordId,
                proficiency = it.proficiency
            )
        }
    )
}
