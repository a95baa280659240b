/*
 * Holds a book name and its list of words; data class equality compares every field, nested word
 * lists included.
 */
package app.learn.model

import app.model.PartOfSpeech

data class GeneratedWordsFromChapterEntity(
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
  )
}
