/*
 * Holds relearn words with text, an optional audio URL, part of speech and English and Japanese
 * choice lists, with no isStocked flag.
 */
package api.learn

import app.model.PartOfSpeech

data class FourChoicesRelearnGeneratedWordsApiEntity(
    val relearnWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
    )
}
