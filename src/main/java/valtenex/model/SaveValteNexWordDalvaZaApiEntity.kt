/*
 * Holds the words returned after saving study records, each with ID, English, Japanese, part of
 * speech, and nullable audio URL and proficiency.
 */
package valtenex.model

import app.graphql.SaveValteNexWordDalvaZaMutation
import app.study.input.PartOfSpeech

data class SaveValteNexWordDalvaZaApiEntity(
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
