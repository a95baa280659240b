/*
 * Maps each word returned by the generated-word save mutation to its id and proficiency status,
 * keeping the returned order.
 */
package app.learn.model

import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import app.graphql.toJcCertainty
import app.model.CardStatus

fun SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData.toPartOfSpeechList() = SaveGeneratedWordCardStudiedRecordsRequest(
    studiedWords = saveGeneratedWordCardStudiedRecords.words.map {
        // A null proficiency falls back to CardStatus.UNKNOWN__.
        SaveGeneratedWordCardStudiedRecordsRequest.StudiedWord(
            wordId = it.id,
            proficiency = it.proficiency?.proficiency?.toJcCertainty() ?: CardStatus.UNKNOWN__
        )
    }
)
