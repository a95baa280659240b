/*
 * Holds one book's learned words for a date query; each Word has the same fields as the relearn
 * entity's Word, but partOfSpeech comes before audioUrl.
 */
package app.study

import app.model.PartOfSpeech

data class GetBrimeTecStudiedWordsFromBookByDateEntity(
    val bookName: String,
    val learnWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val isStocked: Boolean
    )
}
