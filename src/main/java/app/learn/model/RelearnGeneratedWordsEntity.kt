/*
 * Holds a book name with its words to relearn; like the other generated-word holders, its Word has
 * no isStocked flag.
 */
package app.learn.model

import app.model.PartOfSpeech

data class RelearnGeneratedWordsEntity(
  val bookName: String,
  val relearnWords: List<Word>,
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
