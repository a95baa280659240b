/*
 * Maps each word returned by the save mutation to its id and proficiency status.
 */
package app.learn.model

import app.graphql.SaveWordCardDalvaZaMutation
import app.graphql.toJcCertainty
import app.model.CardStatus

fun SaveWordCardDalvaZaMutation.Data.toPartOfSpeechList() = SaveWordCardDalvaZaRequest(
    studiedWords = saveWordCardStudiedRecords.words.map {
        // A missing proficiency at either level falls back to CardStatus.UNKNOWN__.
        SaveWordCardDalvaZaRequest.StudiedWord(
            wordId = it.id,
            proficiency = it.proficiency?.proficiency?.toJcCertainty() ?: CardStatus.UNKNOWN__
        )
    }
)
