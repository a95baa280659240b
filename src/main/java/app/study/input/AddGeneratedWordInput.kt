/*
 * Carries one word's English text, Japanese text and part of speech.
 */
package app.study.input

data class AddGeneratedWordInput(
  val english: String,
  val japanese: String,
  val partOfSpeech: PartOfSpeech,
)
