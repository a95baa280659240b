/*
 * Has the same fields as RecommendWordsEntity, but as a distinct type the compiler rejects passing
 * one where the other is expected.
 */
package app.learn.model

import app.model.PartOfSpeech

data class RecommendedWordsFromChapterEntity(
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
