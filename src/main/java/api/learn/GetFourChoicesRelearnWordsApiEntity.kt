/*
 * Holds relearn words in the same field order as the generated relearn result, with an added
 * isStocked flag on each word.
 */
package api.learn

import app.model.PartOfSpeech

data class FourChoicesRelearnWordsApiEntity(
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
        val isStocked: Boolean,
    )
}
