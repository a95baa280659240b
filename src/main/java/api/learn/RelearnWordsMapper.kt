/*
 * Builds the relearn entity from query data, one Word per relearnWords item in order, copying
 * isStocked and converting only the part of speech.
 */
package api.learn

import app.graphql.RelearnWordsQuery
import app.graphql.toJcPartOfSpeech

fun RelearnWordsQuery.Data.toApiEntity() = FourChoicesRelearnWordsApiEntity(
    relearnWords = relearnWords.map {
        FourChoicesRelearnWordsApiEntity.Word(
            id = it.id,
            english = it.english,
            japanese = it.japanese,
            audioUrl = it.audioUrl,
            partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
            japaneseChoices = it.japaneseChoices,
            englishChoices = it.englishChoices,
            isStocked = it.isStocked,
        )
    }
)
