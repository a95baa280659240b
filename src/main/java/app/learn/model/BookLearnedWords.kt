/*
 * Holds a book's name and the words studied from it, each word carrying its answer choices and a
 * stocked flag.
 */
package app.learn.model

import app.model.PartOfSpeech

data class BookLearnedWords(
    val bookName: String,
    val learnWords: List<Word>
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
