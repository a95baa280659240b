/*
 * Turns recommended chapter words from the query into the API entity, one Word per item in order,
 * including each word's isStocked flag.
 */
package api.learn

import app.graphql.RecommendedWordsFromChapterQuery
import app.graphql.toJcPartOfSpeech

fun RecommendedWordsFromChapterQuery.Data.toApiEntity() = FourChoicesRecommendedWordsFromChapterApiEntity(
    learnWords = recommendedWordsFromChapter.map {
        FourChoicesRecommendedWordsFromChapterApiEntity.Word(
            id = it.id,
            english = it.english,
            japanese = it.japanese,
            partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
            japaneseChoices = it.japaneseChoices,
            englishChoices = it.englishChoices,
            audioUrl = it.audioUrl,
            isStocked = it.isStocked
        )
    }
)
