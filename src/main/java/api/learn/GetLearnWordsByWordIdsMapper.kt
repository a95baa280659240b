/*
 * Maps each wordsByIds item one-to-one into an entity Word, keeping response order.
 */
package api.learn

import app.graphql.GetLearnWordsByWordIdsQuery
import app.graphql.toJcPartOfSpeech
import app.study.input.Proficiency

fun GetLearnWordsByWordIdsQuery.Data.fromWordIdsResponse(): GetLearnWordsByWordIdsApiEntity {
    return GetLearnWordsByWordIdsApiEntity(
        learnWords = wordsByIds.map {
            // A null proficiency object falls back to Proficiency.UNKNOWN__. Unlike the
            // stocked-word mappers, isStocked is copied from the item, so it can be false.
            GetLearnWordsByWordIdsApiEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                audioUrl = it.audioUrl,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                proficiency = it.proficiency?.proficiency ?: Proficiency.UNKNOWN__,
                isStocked = it.isStocked
            )
        }
    )
}
