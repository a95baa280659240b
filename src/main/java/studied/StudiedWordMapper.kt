/*
 * Converts the API entity into SaveValteNexWordDalvaZaEntity field by field, producing one Word
 * per studied word in the same order. An empty list gives an entity with no words.
 */
package studied

import valtenex.model.SaveValteNexWordDalvaZaApiEntity

fun SaveValteNexWordDalvaZaApiEntity.toDalvaZa(): SaveValteNexWordDalvaZaEntity {
    return SaveValteNexWordDalvaZaEntity(
        studiedWords = this.studiedWords.map {
            SaveValteNexWordDalvaZaEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency,
            )
        },
    )
}
