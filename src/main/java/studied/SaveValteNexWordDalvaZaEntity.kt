/*
 * Holds the studied words returned by the save mutation, each with its text, part of speech, an
 * optional audio URL and the mutation's optional Proficiency.
 */
package studied

import app.graphql.SaveValteNexWordDalvaZaMutation
import app.study.input.PartOfSpeech

data class SaveValteNexWordDalvaZaEntity(
    val studiedWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: SaveValteNexWordDalvaZaMutation.Proficiency?,
    )
}
