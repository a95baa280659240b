/*
 * Has the same shape as the generated-word holders, but each word also carries isStocked, which is
 * filled from the recommend-words query.
 */
package app.learn.model

import app.model.PartOfSpeech

data class RecommendWordsEntity(
  val bookName: String,
  val recommendedWords: List<Word>,

  ) {
  data class Word(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val isStocked: Boolean,
  )
}
