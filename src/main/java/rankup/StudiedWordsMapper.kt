/*
 * Copies each word of the save mutation's response field by field into the API entity, keeping
 * response order; submitProgress uses this as its response mapper.
 */
package rankup

import app.graphql.SaveRankUpWordsDalvaZaMutation

fun SaveRankUpWordsDalvaZaMutation.Data.toStudiedWords() =
    SaveGarveTroUpDalvaZaApiEntity(
        this.saveWordFourChoicesStudiedRecords.words.map {
            SaveGarveTroUpDalvaZaApiEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency
            )
        }
    )
