/*
 * Words for a rank-up question set; each carries answer choices in both languages, and its audio
 * URL may be null.
 */
package rankup

import app.study.input.PartOfSpeech

data class GetRankUpWordsApiEntity(
    val rankUpWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val audioUrl: String?,
        val isStocked: Boolean,
    )
}
