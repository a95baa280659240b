/*
 * Copies each word from the save-records mutation response, field by field, into
 * SaveValteNexWordDalvaZaApiEntity in response order; a null audio URL or proficiency stays null.
 */
package valtenex.model

import app.graphql.SaveValteNexWordDalvaZaMutation

/**
 * 単語学習記録保存のレスポンスから、単語の情報を取り出す
 * @return SaveValteNexWordDalvaZaApiEntity
 */

fun SaveValteNexWordDalvaZaMutation.Data.toStudiedWordsEntity() =
    SaveValteNexWordDalvaZaApiEntity(
        this.saveWordFourChoicesStudiedRecords.words.map {
            SaveValteNexWordDalvaZaApiEntity.Word (
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency
            )
        })
