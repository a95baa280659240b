/*
 * Holds the relearn words for one book; unlike RelearnGeneratedWordsEntity.Word, its Word also
 * records isStocked, and the blank lines between fields carry no meaning.
 */
package app.learn.model

import app.model.PartOfSpeech

data class RelearnWordsEntity(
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

    val isStocked: Boolean,
  )
}
