/*
 * Builds the generated relearn entity from query data by mapping each relearnGeneratedWords item
 * to one Word, keeping order; no isStocked value is read or set.
 */
package api.learn

import app.graphql.RelearnGeneratedWordsQuery
import app.graphql.toJcPartOfSpeech

fun RelearnGeneratedWordsQuery.Data.toApiEntity() = FourChoicesRelearnGeneratedWordsApiEntity(
    relearnWords = relearnGeneratedWords.map {
        FourChoicesRelearnGeneratedWordsApiEntity.Word(
            id = it.id,
            english = it.english,
            japanese = it.japanese,
            audioUrl = it.audioUrl,
            partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
            japaneseChoices = it.japaneseChoices,
            englishChoices = it.englishChoices,
        )
    }
)
