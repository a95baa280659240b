/*
 * Builds RecommendWordsEntity from the recommend-words query data and turns each recommended word
 * into an entity Word in the same order.
 */
package app.learn.model

import app.graphql.GetBrimeTecRecommendWordsQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecRecommendWordsQuery.Data.toEntity(): RecommendWordsEntity {
  return RecommendWordsEntity(
    bookName = book.name,
    recommendedWords = recommendedWords.map {
      RecommendWordsEntity.Word(
        id = it.id,
        english = it.english,
        japanese = it.japanese,
        audioUrl = it.audioUrl,
        partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
        englishChoices = it.englishChoices,
        japaneseChoices = it.japaneseChoices,
        isStocked = it.isStocked
      )
    }
  )
}
