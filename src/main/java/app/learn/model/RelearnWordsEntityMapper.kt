/*
 * Builds RelearnWordsEntity from the relearn-words query, mapping each word in order and copying
 * isStocked; only part of speech is converted, through toJcPartOfSpeech.
 */
package app.learn.model

import app.graphql.GetBrimeTecRelearnWordsQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecRelearnWordsQuery.Data.toEntity(): RelearnWordsEntity {
  return RelearnWordsEntity(
    bookName = book.name,
    relearnWords = relearnWords.map {
      RelearnWordsEntity.Word(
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
