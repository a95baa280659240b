/*
 * Studied words with their text, part of speech and stock flag; proficiency keeps the GraphQL
 * query's own type, not the app's Proficiency.
 */
package rankup

import app.graphql.GetRankUpStudiedWordsQuery
import app.study.input.PartOfSpeech

data class GetRankUpStudiedWordsApiEntity(
    val studiedWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: GetRankUpStudiedWordsQuery.Proficiency?,
        val isStocked: Boolean,
    )
}
