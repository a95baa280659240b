/*
 * Maps query data for recommended generated chapter words into the matching API entity, one Word
 * per query item in the same order; an empty query list gives an empty learnWords list.
 */
package api.learn

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromChapterQuery
import app.graphql.toJcPartOfSpeech

fun GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.Data.toApiEntity() =
    FourChoicesRecommendedGeneratedWordsFromChapterApiEntity(
        learnWords = recommendedGeneratedWordsFromChapter.map {
            FourChoicesRecommendedGeneratedWordsFromChapterApiEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
            )
        },
    )
