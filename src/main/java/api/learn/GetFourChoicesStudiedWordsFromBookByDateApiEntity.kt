/*
 * Holds a list of four-choice quiz words, each with its answer choices in both languages and a
 * stock flag.
 */
package api.learn

import app.model.PartOfSpeech

data class GetFourChoicesStudiedWordsFromBookByDateApiEntity(
    val learnWords: List<Word>
) {
    /**
     * audioUrl is the only nullable field.
     */
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val audioUrl: String?,
        val isStocked: Boolean
    )
}
