/*
 * Fills RecommendedWordsFromChapterEntity from the chapter recommended-words query by copying the
 * book name and mapping each word in order.
 */
package app.learn.model

import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecRecommendedWordsFromChapterQuery.Data.toEntity(): RecommendedWordsFromChapterEntity {
  return RecommendedWordsFromChapterEntity(
    bookName = book.name,
    recommendedWords = recommendedWords.map {
      RecommendedWordsFromChapterEntity.Word(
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
