/*
 * Holds relearn words with a book name. Each Word has both translations, quiz choices and an
 * optional audio URL, but no stocked flag.
 */
package app.study

import app.model.PartOfSpeech

data class GetBrimeTecRelearnGeneratedWordsEntity(
    val bookName: String,
    val relearnWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>
    )
}
