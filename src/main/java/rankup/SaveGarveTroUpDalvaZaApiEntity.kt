/*
 * Holds the words returned after saving a session, with optional audio URL and proficiency.
 */
package rankup

import app.graphql.SaveRankUpWordsDalvaZaMutation
import app.study.input.PartOfSpeech

data class SaveGarveTroUpDalvaZaApiEntity(
    val studiedWords: List<Word>
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: SaveRankUpWordsDalvaZaMutation.Proficiency?
    )
}
