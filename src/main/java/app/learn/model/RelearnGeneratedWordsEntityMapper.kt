/*
 * Turns the relearn generated-words query data into RelearnGeneratedWordsEntity, reading
 * relearnGeneratedWords and storing them as relearnWords.
 */
package app.learn.model

import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecRelearnGeneratedWordsQuery.Data.toEntity(): RelearnGeneratedWordsEntity {
  return RelearnGeneratedWordsEntity(
    bookName = book.name,
    relearnWords = relearnGeneratedWords.map {
      RelearnGeneratedWordsEntity.Word(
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
