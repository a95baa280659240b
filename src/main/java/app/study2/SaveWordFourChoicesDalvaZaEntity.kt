/*
 * Holds a list of studied words, each with an id, English and Japanese text, part of speech,
 * optional audio URL, and optional proficiency typed by the mutation.
 */
package app.study2

import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.study.input.PartOfSpeech

data class SaveWordFourChoicesDalvaZaEntity(
  val studiedWords: List<Word>
) {
  data class Word(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: SaveWordFourChoicesDalvaZaMutation.Proficiency?,
  )
}
