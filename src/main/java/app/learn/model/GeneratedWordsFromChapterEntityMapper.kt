/*
 * Copies the chapter generated-words query result into GeneratedWordsFromChapterEntity field by
 * field, and only part of speech goes through toJcPartOfSpeech.
 */
package app.learn.model

import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data.toEntity(): GeneratedWordsFromChapterEntity {
  return GeneratedWordsFromChapterEntity(
    bookName = book.name,
    recommendedWords = recommendedGeneratedWords.map {
      GeneratedWordsFromChapterEntity.Word(
        id = it.id,
        english = it.english,
        japanese = it.japanese,
        audioUrl = it.audioUrl,
        partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
        englishChoices = it.englishChoices,
        japaneseChoices = it.japaneseChoices
      )
    }
  )
}
