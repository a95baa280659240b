/*
 * Word card content with answer choices and a stocked flag; every field has a default, so a
 * no-argument instance has empty text, empty lists and UNKNOWN__.
 */
package app.learning

import app.model.PartOfSpeech

data class BrimeTecWordData(
  val wordId: String = "",
  val englishText: String = "",
  val japaneseText: String = "",
  val audioUrl: String = "",
  val bookName: String = "",
  val partOfSpeech: PartOfSpeech = PartOfSpeech.UNKNOWN__,
  val englishChoices: List<String> = emptyList(),
  val japaneseChoices: List<String> = emptyList(),
  val isStocked: Boolean = false,
)
