/*
 * Holds studied words with no choice lists; part of speech uses app.study.input.PartOfSpeech, and
 * proficiency keeps the query's own nullable Proficiency type.
 */
package api.learn

import app.graphql.GetFourChoicesStudiedWordsQuery
import app.study.input.PartOfSpeech

data class FourChoicesStudiedWordsApiEntity(
    val studiedWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: GetFourChoicesStudiedWordsQuery.Proficiency?,
        val isStocked: Boolean,
    )
}
