/*
 * Holds a book's name and its words to learn, each with an audio link, part of speech, answer
 * choices and a stocked flag.
 */
package app.learn.model

import app.model.PartOfSpeech

data class LearnWordsByBook(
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
        val isStocked: Boolean
    )
}
