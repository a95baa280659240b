/*
 * Maps each learnStockedWordsFromBook item one-to-one into an entity Word, keeping response order.
 */
package api.learn

import app.graphql.LearnStockedWordsFromBookQuery
import app.graphql.toJcPartOfSpeech
import app.study.input.Proficiency

fun LearnStockedWordsFromBookQuery.LearnStockedWordsData.fromBookResponse(): GetLearnStockedWordsFromBookApiEntity {
    return GetLearnStockedWordsFromBookApiEntity(
        learnWords = learnStockedWordsFromBook.map {
            // A missing proficiency object falls back to Proficiency.UNKNOWN__. isStocked is fixed
            // to true rather than read from the item, so every word mapped here is reported as
            // stocked.
            GetLearnStockedWordsFromBookApiEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                audioUrl = it.audioUrl,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                proficiency = it.proficiency?.proficiency ?: Proficiency.UNKNOWN__,
                isStocked = true
            )
        }
    )
}
