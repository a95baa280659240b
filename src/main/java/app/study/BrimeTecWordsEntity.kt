/*
 * Holds one book's learning words. Each nested Word carries the English and Japanese text, an
 * optional audio URL, quiz choice lists and a stocked flag.
 */
package app.study

import app.model.PartOfSpeech

data class BrimeTecWordsEntity(
    val bookName: String,
    val learnWords: List<Word>
) {
    data class Word(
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
