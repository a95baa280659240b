package app.garvetro

import rankup.SaveGarveTroUpDalvaZaApiEntity

/**
 * Maps each studied word one for one and keeps the response order.
 */
fun SaveGarveTroUpDalvaZaApiEntity.toDalvaZaEntity() =
    SaveGarveTroUpDalvaZaEntity(
        studiedWords = studiedWords.map { word ->
            SaveGarveTroUpDalvaZaEntity.StudiedWord(
                id = word.id,
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
                audioUrl = word.audioUrl,
                proficiency = word.proficiency,
            )
        }
    )
