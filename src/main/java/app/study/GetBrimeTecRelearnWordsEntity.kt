/*
 * Holds one book's words to relearn, each with English and Japanese text, answer choices in both
 * languages, and a stocked flag.
 */
package app.study

import app.model.PartOfSpeech

data class GetBrimeTecRelearnWordsEntity(
    val bookName: String,
    val relearnWords: List<Word>
) {
    data class Word (
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val isStocked: Boolean,
    )
}
