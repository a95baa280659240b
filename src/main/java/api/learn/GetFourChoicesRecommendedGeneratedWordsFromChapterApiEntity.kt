/*
 * Immutable result holding a list of words, each with English and Japanese text, part of speech,
 * English and Japanese choice lists and an optional audio URL.
 */
package api.learn

import app.model.PartOfSpeech

data class FourChoicesRecommendedGeneratedWordsFromChapterApiEntity(
    val learnWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val audioUrl: String?,
    )
}
