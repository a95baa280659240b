/*
 * Holds the words already studied, each with English and Japanese text, part of speech, an
 * optional audio URL, a stocked flag and a nullable proficiency typed by the GraphQL query's
 * generated class.
 */
package app.rankup.model

import app.graphql.GetRankUpStudiedWordsQuery
import app.study.input.PartOfSpeech

data class StudiedWordList(
    val studiedWords: List<StudiedWord>,
) {
    data class StudiedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: GetRankUpStudiedWordsQuery.Proficiency?,
        val isStocked: Boolean,
    ) {
        override fun toString(): String =
            "Word(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, proficiency=$proficiency, isStocked=$isStocked)"
    }

    /**
     * Prints under the name GetRankUpStudiedWordsEntity, and each item prints as Word.
     */
    override fun toString(): String = "GetRankUpStudiedWordsEntity(studiedWords=$studiedWords)"
}
