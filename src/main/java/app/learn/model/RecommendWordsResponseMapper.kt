/*
 * Maps the recommend generated-words query into RecommendedWords, reading
 * recommendedGeneratedWords; this toEntity extends a different receiver type, so it does not clash
 * with the other toEntity functions in the package.
 */
package app.learn.model

import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecRecommendGeneratedWordsQuery.Data.toEntity(): RecommendedWords {
  return RecommendedWords(
    bookName = book.name,
    recommendedWords = recommendedGeneratedWords.map {
      RecommendedWords.RecommendedWord(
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
